/*
 * Maps each main destination to a lambda that builds a new fragment only when it is invoked. A
 * screen object can therefore be stored, compared or put in a DrawerItem without creating a
 * fragment. Because the class is sealed, a when over MainScreen can cover all ten objects without
 * an else branch.
 */
package com.sollezo.aguilasmxc.model

import androidx.fragment.app.Fragment
import com.sollezo.aguilasmxc.ui.home.HomeFragment
import com.sollezo.baseball.ui.notifications.BMBaseballNotificationSettingsFragment
import com.sollezo.baseball.ui.results.BMBaseballLeagueGamesFragment
import com.sollezo.baseball.ui.standings.BMBaseballStandingsFragment
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.auth.SessionManagerFragment
import com.sollezo.core.ui.orders.SollezoOrdersFragment
import com.sollezo.exchanges.ui.BMExchangeMenuFragment
import com.sollezo.teams.ui.calendar.BMTeamCalendarFragment
import com.sollezo.teams.ui.roster.BMTeamRosterFragment
import com.sollezo.tickets.ui.events.EventsFragment

/**
 * Different screens used for create fragments
 *
 * @property fragmentFactory Lambda who creates a fragment
 */
sealed class MainScreen(val fragmentFactory: () -> Fragment) {

    object Home : MainScreen(
        fragmentFactory = { HomeFragment.newInstance() }
    )

    object Calendar : MainScreen(
        fragmentFactory = { BMTeamCalendarFragment.newInstance() }
    )

    object Standings : MainScreen(
        fragmentFactory = { BMBaseballStandingsFragment.newInstance() }
    )

    /**
     * This is a constructor reference instead of a lambda. It fits () -> Fragment only while
     * BMBaseballLeagueGamesFragment keeps a no-argument constructor.
     */
    object Results : MainScreen(
        fragmentFactory = ::BMBaseballLeagueGamesFragment
    )

    object Tickets: MainScreen(
        fragmentFactory = { EventsFragment.newInstance(true) }
    )

    object Sell: MainScreen(
        fragmentFactory = { BMExchangeMenuFragment.newInstance() }
    )

    object Notifications: MainScreen(
        fragmentFactory = { BMBaseballNotificationSettingsFragment.newInstance(false) }
    )

    /**
     * The SHOW_TOOLBAR flag is attached through the withArguments extension after newInstance
     * returns.
     */
    object Orders: MainScreen(
        fragmentFactory = { SollezoOrdersFragment.newInstance().withArguments("SHOW_TOOLBAR" to true) }
    )

    object Roster: MainScreen(
        fragmentFactory = { BMTeamRosterFragment.newInstance() }
    )

    object Profile: MainScreen(
        fragmentFactory = { SessionManagerFragment.newInstance(false)  }
    )
}
