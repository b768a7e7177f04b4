package com.sollezo.aguilasmxc

import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.view.View.*
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.lifecycle.*
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.aguilasmxc.ui.calendar.*
import com.sollezo.aguilasmxc.ui.calendar.CalendarItem.*
import com.sollezo.aguilasmxc.ui.dialog.*
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import java.util.*
import java.util.Calendar.*
import com.sollezo.aguilasmxc.R.id.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Tall window for every test here; day's !! needs the requested day's holder to be laid out.
 */
@Config(qualifiers = "w480dp-h1600dp")
class CalendarTest : AppTest() {

    private val a by lazy { AppTestSupport.startStandIn(); AppTestSupport.launch(CalendarActivity::class.java) }
    private val tabs by lazy { a.findViewById<TabLayout>(calendarTabs) }
    private fun t(id: Int) = a.findViewById<TextView>(id)
    private val L = R.drawable.bg_calendar_local_match
    private val A = R.drawable.bg_calendar_away_match
    private fun vis(id: Int) = a.findViewById<View>(id).visibility

    // Shown month grids (month 0-based): inactive days before/after, a day's view, its marks.
    private fun items(rv: RecyclerView) = (rv.adapter as CalendarAdapter).items
    /**
     * Picks, among the pager's laid-out pages, the grid whose first item, its Month header, falls
     * in month; first throws when no such page is laid out.
     */
    private fun grid(month: Int) = a.findViewById<ViewPager>(vpCalendar).children.map { it as RecyclerView }
        .first { (items(it)[0] as Month).date.month == month }
    private fun pads(rv: RecyclerView) = items(rv).filterIsInstance<Day>()
        .run { takeWhile { !it.isDayOfMonth }.size to takeLastWhile { !it.isDayOfMonth }.size }
    /**
     * Index of the in-month Day for date d, turned into its laid-out view.
     */
    private fun day(rv: RecyclerView, d: Int) = rv.findViewHolderForAdapterPosition(
        items(rv).indexOfFirst { it is Day && it.isDayOfMonth && it.date.date == d })!!.itemView
    private fun sel(v: View) = v.findViewById<View>(selectedView).visibility
    private fun mark(v: View) = listOf(shadowOf(v.findViewById<View>(backgroundView).background).createdFromResId,
        v.findViewById<View>(ivSpecialDate).visibility)

    @Test
    fun monthCalendar() {
        waitFor { tabs.tabCount == 1 && t(tvMatch).length() > 0 }
        assertEquals("December", tabs.getTabAt(0)!!.text)
        val rv = grid(11)
        // December 2026 starts on a Tuesday and ends on a Thursday, so a Sunday-first grid pads 2
        // days before and 2 after; the grid's first child is the month title.
        assertEquals(2 to 2 to "December 2026", pads(rv) to (rv.getChildAt(0) as TextView).text.toString())
        assertEquals(listOf(listOf(L, INVISIBLE), listOf(A, INVISIBLE), listOf(L, VISIBLE), listOf(R.drawable.bg_calendar_day, INVISIBLE)),
            listOf(11, 13, 16, 12).map { mark(day(rv, it)) })
        day(rv, 13).performClick()
        // waitFor { true } idles the main looper once, applying the click's effects before the
        // checks.
        waitFor { true }
        assertEquals(listOf("Águilas de Mexicali vs Tomateros de Culiacán", "Estadio de Culiacán", "13 Dec", "02:30 Hrs"),
            listOf(tvMatch, tvVenue, tvDate, tvHour).map { t(it).text.toString() })
        assertEquals(listOf(GONE, INVISIBLE, VISIBLE), listOf(vis(ivReward), vis(tvTickets), sel(day(rv, 13))))
        // Clicking 12, a day without a match, and then 16 moves the selection off 13; 16's match
        // shows the reward and tickets.
        day(rv, 12).performClick()
        day(rv, 16).performClick()
        waitFor { true }
        assertEquals(listOf("Yaquis de Obregón vs Águilas de Mexicali", VISIBLE, VISIBLE, GONE),
            listOf(t(tvMatch).text.toString(), vis(ivReward), vis(tvTickets), sel(day(rv, 13))))
    }

    @Test
    @Config(qualifiers = "+en-rGB") // weeks start on Monday here; the grid's headers still start on Sunday
    fun calendarRules() {
        waitFor { tabs.tabCount == 1 }
        // Cast to MutableLiveData so the test posts matches itself, bypassing the data source.
        val matches = ViewModelProvider(a).get(CalendarMatchesViewModel::class.java).matches as MutableLiveData
        fun post(vararg ms: Pair<Long, Int>) {
            // Each pair is a time in milliseconds, stored divided by 1000, and a local flag (1
            // gives the L mark, 0 the A mark); ids and away names follow argument order, so A1 is
            // the second match.
            matches.value = ms.mapIndexed { i, (ms, local) -> CalendarMatch(i, ms / 1000, null, "A$i", "H", null, null, null, null, null, null, local, 1) }
            waitFor { true }
        }
        post(1793440800000 to 1, 1801476000000 to 0) // 2026-10-31, 2027-02-01
        assertEquals(listOf("October", "November", "December", "January", "February"), (0..4).map { tabs.getTabAt(it)!!.text })
        // October 2026 starts on Thursday (4 leading days) and ends on Saturday (0 trailing);
        // February 2027 starts on Monday (1) and ends on Sunday (6).
        for ((page, month, pad, d, mk) in listOf(listOf(0, 9, 4 to 0, 31, listOf(L, VISIBLE)),
                listOf(4, 1, 1 to 6, 1, listOf(A, INVISIBLE)))) {
            a.findViewById<ViewPager>(vpCalendar).currentItem = page as Int
            waitFor { true }
            val rv = grid(month as Int)
            assertEquals(pad, pads(rv))
            assertEquals(mk, mark(day(rv, d as Int)))
        }
        val now = System.currentTimeMillis()
        val D = 86400000L
        // Today with hour and minute zeroed, a time at or before now.
        val today = GregorianCalendar().apply { timeInMillis = now; set(HOUR_OF_DAY, 0); set(MINUTE, 0) }
        post(now - 40 * D to 0, today.timeInMillis to 0, now + 3 * D to 0) // earlier today
        assertEquals("A1 vs H", t(tvMatch).text)
        post(now - 40 * D to 0, now - 2 * D to 0)
        // With every match past, the details show the latest one, A1.
        assertEquals("A1 vs H", t(tvMatch).text)
        post()
        // A match with no date leaves the shown match as it was.
        matches.value = listOf(CalendarMatch(0, null, null, "A", "H", null, null, null, null, null, null, 0, 1))
        waitFor { true }
        assertEquals("A1 vs H", t(tvMatch).text)
    }

    @Test
    fun datePicker() {
        val act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var got: Calendar? = null
        // Opens on 24 December 2026 (months are 0-based, so 11 is December); the handler stores
        // the chosen date in got.
        CalendarDialogFragment.newInstance(CalendarHandler(GregorianCalendar(2026, 11, 24)) { got = it }).show(act.supportFragmentManager, "d")
        waitFor { true }
        val d = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertEquals(listOf(2026, 11, 24), d.datePicker.run { listOf(year, month, dayOfMonth) })
        d.datePicker.updateDate(2027, 0, 15)
        d.getButton(BUTTON_POSITIVE).performClick()
        waitFor { true }
        assertEquals(listOf(2027, 0, 15), got!!.run { listOf(get(YEAR), get(MONTH), get(DAY_OF_MONTH)) })
    }
}
