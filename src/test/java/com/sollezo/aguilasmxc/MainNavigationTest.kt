package com.sollezo.aguilasmxc

import android.graphics.*
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat.getColor
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sollezo.aguilasmxc.AppTestSupport.describe
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.aguilasmxc.model.MainScreen
import com.sollezo.aguilasmxc.ui.main.MainActivity
import com.sollezo.aguilasmxc.viewmodels.MainViewModel
import java.time.Duration.ofMillis
import com.sollezo.aguilasmxc.R.id.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@Config(qualifiers = "w480dp-h1600dp")
class MainNavigationTest : AppTest() {

    private val a by lazy { AppTestSupport.startStandIn(); AppTestSupport.launch(MainActivity::class.java) }
    private val bar by lazy { a.findViewById<BottomNavigationView>(bottomNav) }
    private fun shown() = a.supportFragmentManager.findFragmentById(mainContainer)!!.javaClass.simpleName
    private fun row(i: Int) = a.findViewById<RecyclerView>(rvDrawer).getChildAt(i).findViewById<TextView>(tvSection)
    private fun tap(v: View) { v.performClick(); waitFor { true } }
    /**
     * Matches whole quoted texts in describe's output, so "#31" only matches a TextView whose
     * whole text is #31.
     */
    private fun sees(vararg t: String) = waitFor { describe(a.window.decorView).let { s -> t.all { s.contains("\"$it\"") } } }

    @Test
    fun start() {
        assertEquals("HomeFragment", shown())
        assertEquals(listOf(menu_home, menu_results, menu_sell, menu_tickets, menu_more),
            (0..4).map { bar.menu.getItem(it).itemId })
        assertEquals(listOf("Roster", "Posiciones", "Calendario", "Notificaciones", "Mis órdenes", "Mi cuenta"),
            (0..5).map { row(it).text.toString() })
        waitFor { ShadowLog.getLogsForTag("FCM").any { it.msg == "getInstanceId failed" } }
    }

    @Test
    fun navigation() {
        // Ends on home, so the drawer loop below finds menu_home selected.
        for ((id, screen) in listOf(menu_results to "BMBaseballLeagueGamesFragment", menu_sell to "BMExchangeMenuFragment",
                menu_tickets to "EventsFragment", menu_home to "HomeFragment")) {
            tap(a.findViewById(id))
            assertEquals(screen to id, shown() to bar.selectedItemId)
        }
        val drawer = a.findViewById<DrawerLayout>(drawerLayout)
        val c = Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888))
        for (open in listOf(true, false)) {
            tap(a.findViewById(menu_more))
            // Steps the looper in 100 ms slices and draws the window each time, which lets the
            // drawer's slide settle before the check.
            repeat(20) { shadowOf(getMainLooper()).idleFor(ofMillis(100)); a.window.decorView.draw(c) }
            // The first tap of More opens the drawer, the second closes it; home stays selected
            // both times.
            assertEquals(open to menu_home, drawer.isDrawerOpen(a.findViewById<View>(rvDrawer)) to bar.selectedItemId)
        }
        val screens = listOf("BMTeamRosterFragment", "BMBaseballStandingsFragment", "BMTeamCalendarFragment",
            "BMBaseballNotificationSettingsFragment", "SollezoOrdersFragment", "SessionManagerFragment")
        // Each row opens its screen under More, and only the tapped row turns colorPrimary, the
        // others bm_secondaryText.
        for (i in 0..5) {
            tap(row(i).parent as View)
            assertEquals(screens[i] to menu_more, shown() to bar.selectedItemId)
            assertEquals((0..5).map { getColor(a, if (it == i) R.color.colorPrimary else R.color.bm_secondaryText) },
                (0..5).map { row(it).currentTextColor })
        }
        // Driving the view model directly must move the bar to Sell too.
        ViewModelProvider(a).get(MainViewModel::class.java).setScreen(MainScreen.Sell)
        waitFor { true }
        assertEquals("BMExchangeMenuFragment" to menu_sell, shown() to bar.selectedItemId)
    }

    @Test
    fun tickets() {
        tap(a.findViewById(menu_tickets))
        sees("Águilas vs Naranjeros", "19/12/2026 02:30 hrs", "Estadio B-Air")
    }

    @Test
    fun calendar() {
        tap(row(2).parent as View)
        sees("Fri 11 Dec 2026, 02:30 Hrs", "Naranjeros de Hermosillo vs Águilas de Mexicali", "Estadio B-Air")
    }

    @Test
    fun roster() {
        tap(row(0).parent as View)
        sees("Juan Pérez", "#31")
        // The fourth player row opens that player, whose name and number then appear.
        tap(a.findViewById<RecyclerView>(rvPlayers).getChildAt(3))
        sees("Carlos Ruiz", "#24")
    }
}
