/*
 * Runs the main screen against the local test server for game results, the standings tabs and the
 * notification topics, and checks one standings view model directly. Screens are reached either
 * through the bottom navigation or through drawer rows picked by adapter position. Their contents
 * are compared as the space-joined texts that describe() reports for the views whose id names
 * match a pattern. The results test replaces the schedule repository in Koin with a delegate that
 * pins any requested day, so the fragment that asks for today's games gets the games of the
 * example's day.
 */
package com.sollezo.baseball

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.sollezo.aguilasmxc.AppTest
import com.sollezo.aguilasmxc.AppTestSupport.describe
import com.sollezo.aguilasmxc.AppTestSupport.launch
import com.sollezo.aguilasmxc.AppTestSupport.startStandIn
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.aguilasmxc.R
import com.sollezo.aguilasmxc.ui.main.MainActivity
import com.sollezo.baseball.lmp.datasources.LMPDataSourceV3
import com.sollezo.baseball.lmp.models.LMPStanding
import com.sollezo.baseball.lmp.models.LMPStandings
import com.sollezo.baseball.lmp.models.LMPStandingsResponse
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.baseball.mlb.repositories.StatsApiRepositoryImpl
import com.sollezo.baseball.models.BMBaseballStandingItem.PointsItem
import com.sollezo.baseball.viewmodels.StandingsViewModel
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.annotation.Config

/** Shown texts of [id]'s views of the given ids, space-separated. */
private fun MainActivity.texts(id: Int, ids: String) = Regex("#($ids) \"(.*)\"")
    .findAll(describe(findViewById(id))).joinToString(" ") { it.groupValues[2] }

/**
 * Waits until the holder of the drawer row at that adapter position is bound, clicks it, then
 * calls waitFor once more with a condition that holds at once. It returns the activity so that
 * calls can chain.
 */
private fun MainActivity.drawer(row: Int): MainActivity {
    val rv = findViewById<RecyclerView>(R.id.rvDrawer)
    waitFor { rv.findViewHolderForAdapterPosition(row) != null }
    rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    waitFor { true }
    return this
}

@Config(qualifiers = "w400dp-h3000dp") // tall enough for every standings row
class BaseballTest : AppTest() {

    @Test
    fun results() {
        startStandIn()
        // The fragment asks for the day of Date(): the example's day 2026-12-18 stands for it.
        val real = StatsApiRepositoryImpl(KoinContextHandler.get().get(), "673")
        // Overrides the repository binding with a delegate that forwards every call to the real
        // repository and only changes getSchedule's date. A given date becomes one fixed instant,
        // a null date stays null, and startDate and endDate pass through unchanged.
        loadKoinModules(module(override = true) { single<StatsApiRepository> { object : StatsApiRepository by real {
            override suspend fun getSchedule(teamId: String?, sportId: String?, leagueIds: List<String>?, gamePks: List<String>?, date: Date?, startDate: Date?, endDate: Date?) =
                real.getSchedule(teamId, sportId, leagueIds, gamePks, date?.let { Date(1797595200000) }, startDate, endDate)
        } } })
        val a = launch(MainActivity::class.java)
        // Setting the selected item id makes the bottom navigation run its selection, just as a
        // tap would.
        a.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_results
        // The null-safe check covers the time before any game row exists to hold tvGameStatus.
        waitFor { a.findViewById<View>(R.id.tvGameStatus)?.isShown == true }
        // Gathers every tv-prefixed text in the games list in layout order: team names with their
        // runs, then the status.
        assertEquals("Águilas de Mexicali 2 Venados de Mazatlán 1 In Progress", a.texts(R.id.rvGames, "tv\\w+"))
    }

    @Test
    fun standings() {
        startStandIn()
        // In this drawer, the standings screen is row 1.
        val a = launch(MainActivity::class.java).drawer(1)
        val tabs = a.findViewById<TabLayout>(R.id.tlLeagues)
        // For each of the three league tabs, selects it, waits until the no-standings text is
        // gone, and gathers group titles, team names and points columns. The three results are
        // joined with newlines.
        val got = (0..2).joinToString("\n") { i ->
            tabs.getTabAt(i)!!.select()
            waitFor { a.findViewById<View>(R.id.tvNoStandings).visibility == View.GONE }
            a.texts(R.id.rvStandings, "tvStanding\\w+|tvTeamName|tv\\w+Points")
        }
        // The first tab also ends with a points table: each team has two points columns and their
        // sum, for example 9.0 + 10.0 = 19.0.
        assertEquals("""Primera Vuelta Naranjeros Águilas Tomateros Segunda Vuelta Águilas Naranjeros Tomateros General Águilas Naranjeros Tomateros Águilas 9.0 10.0 19.0 Naranjeros 10.0 9.0 19.0 Tomateros 8.0 8.0 16.0
Primera Vuelta LMB Norte Sultanes Acereros LMB Sur Diablos Leones Segunda Vuelta LMB Norte Acereros Sultanes
Liga Americana Oeste Angels Astros Liga Nacional Este Phillies Mets""", got)
    }

    @Test
    fun secondHalfPoints() {
        startStandIn()
        val k = KoinContextHandler.get()
        // Seven rows all tied at 1-1. The first list gets copies of them, and the same row objects
        // fill the other two lists.
        val rows = (1..7).map { LMPStanding("t$it", "T$it", 1, 1, ".500", "-") }
        val vm = StandingsViewModel(object : LMPDataSourceV3 {
            override suspend fun getLMPStandings() = LMPStandingsResponse(LMPStandings(rows.map { it.copy() }, rows, rows))
        }, k.get(), k.get())
        // getLMPStandings only starts the load; items is set later, hence the wait.
        vm.getLMPStandings()
        waitFor { vm.items.value != null }
        // With every team tied, the expected totals fall by 1.0 from 10.0 to 6.0 over the first
        // five places, then by 0.5 for the last two.
        assertEquals("T1 10.0 T2 9.0 T3 8.0 T4 7.0 T5 6.0 T6 5.5 T7 5.0",
            vm.items.value!!.filterIsInstance<PointsItem>().joinToString(" ") { it.teamName + " " + it.total })
    }

    @Test
    fun notifications() {
        startStandIn()
        // Each call launches a new main activity and opens drawer row 3, so the second call reads
        // the switch states as saved, not as the first screen holds them.
        fun topics() = launch(MainActivity::class.java).drawer(3).let { a ->
            waitFor { a.findViewById<View>(R.id.llNotificationTopics)?.isShown == true }
            a.findViewById<ViewGroup>(R.id.llNotificationTopics).let { l -> (0 until l.childCount).map { l.getChildAt(it) as CompoundButton } }
        }
        val s = topics()
        assertEquals("Inicio de juego Marcador final Noticias de la liga", s.joinToString(" ") { "${it.text}" })
        assertEquals(listOf(false, false, false), s.map { it.isChecked })
        s[0].performClick() // subscribes: offline the task fails and is logged
        // Two clicks on the second switch turn it on and then off again, so it must end unchecked.
        s[1].performClick(); s[1].performClick()
        waitFor { true }
        // Only the first switch is still checked in the new activity, even though its subscribe
        // task failed.
        assertEquals(listOf(true, false, false), topics().map { it.isChecked })
    }
}
