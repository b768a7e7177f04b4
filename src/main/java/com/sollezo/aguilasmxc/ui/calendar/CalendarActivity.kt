/*
 * Shows a team's match calendar as month pages with a detail panel for one selected match. When
 * the match list arrives, the list observer picks a default match, builds one first-of-month Date
 * for each month from the first to the last dated match, and opens the pager on the current month.
 * The selection is written into the shared AguilasCalendarViewModel, and a second observer fills
 * the detail views from it. Any other code that updates that view model's selection also refreshes
 * the panel.
 */
package com.sollezo.aguilasmxc.ui.calendar

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sollezo.aguilasmxc.R
import com.sollezo.aguilasmxc.viewmodels.AguilasCalendarViewModel
import com.sollezo.core.extensions.isSameDay
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

class CalendarActivity : AppCompatActivity() {

    private val calendarMatchesViewModel: CalendarMatchesViewModel by viewModel()
    private val aguilasCalendarViewModel: AguilasCalendarViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        calendarMatchesViewModel.matches.nonNullObserve(this) { calendarMatches ->
            val today = Date()
            // Select the first match from today on, or else the most recent past one
            var todayMatchIndex = calendarMatches.indexOfFirst { calendarMatch ->
                calendarMatch.date?.let { matchDate ->
                    val date = Date(matchDate * 1000)
                    // isSameDay lets a match earlier today still count as the upcoming one, since
                    // after alone would skip it once its start time has passed.
                    date.isSameDay(today) || date.after(today)
                } ?: false
            }
            if (todayMatchIndex == -1) {
                todayMatchIndex = calendarMatches.indexOfLast { calendarMatch ->
                    calendarMatch.date?.let { matchDate ->
                        Date(matchDate * 1000).before(today)
                    } ?: false
                }
            }
            // No match has a date (or there is none): nothing to select or show.
            if (todayMatchIndex == -1) return@nonNullObserve
            // The views are not filled here: the selectedCalendarMatch observer below renders
            // whatever is set.
            aguilasCalendarViewModel.setSelectedCalendarMatch(calendarMatches[todayMatchIndex])

            // The first and last dated entries are taken as the earliest and latest matches and
            // bound the months shown.
            val firstDate = Date(calendarMatches.first { it.date != null }.date!! * 1000)
            val lastDate = Date(calendarMatches.last { it.date != null }.date!! * 1000)

            val calendarStart = Calendar.getInstance()
            calendarStart.time = firstDate
            // Moving the start to midnight on the 1st makes the loop's first step land on day 1,
            // so the first month is always collected.
            calendarStart.set(Calendar.DAY_OF_MONTH, 1)
            calendarStart.set(Calendar.HOUR_OF_DAY, 0)
            calendarStart.set(Calendar.MINUTE, 0)
            calendarStart.set(Calendar.SECOND, 0)
            calendarStart.set(Calendar.MILLISECOND, 0)
            val calendarEnd = Calendar.getInstance()
            calendarEnd.time = lastDate
            // Going to the last day of the month and then one day on gives midnight on the 1st of
            // the next month, e.g. a last match on 14 March gives 1 April 00:00. The before check
            // in the loop then covers all of March.
            calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH))
            calendarEnd.add(Calendar.DAY_OF_MONTH, 1)
            calendarEnd.set(Calendar.HOUR_OF_DAY, 0)
            calendarEnd.set(Calendar.MINUTE, 0)
            calendarEnd.set(Calendar.SECOND, 0)
            calendarEnd.set(Calendar.MILLISECOND, 0)

            val calendar = mutableListOf<Date>()

            // The loop steps one day at a time and keeps only the 1st of each month. For example,
            // a first match on 20 January and a last one on 5 March give 1 Jan, 1 Feb and 1 Mar:
            // three pages.
            while (calendarStart.before(calendarEnd)) {
                if (calendarStart[Calendar.DAY_OF_MONTH] == 1) {
                    calendar.add(calendarStart.time)
                }
                calendarStart.add(Calendar.DAY_OF_MONTH, 1)
            }

            findViewById<ViewPager>(R.id.vpCalendar).apply {
                // A new adapter is set every time matches emits, so the pages are rebuilt from
                // scratch.
                adapter = CalendarPagerAdapter(calendar)
            }

            findViewById<TabLayout>(R.id.calendarTabs).apply {
                setupWithViewPager(this@CalendarActivity.findViewById(R.id.vpCalendar))
            }
            findViewById<ViewPager>(R.id.vpCalendar).apply {
                val currentCalendarDate = Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.time
                // The pages hold midnight on each 1st, so they are compared by day with the 1st of
                // the current month. If this month is outside the range, the pager opens on the
                // last month.
                currentItem = calendar.indexOfFirst { date -> date.isSameDay(currentCalendarDate) }.let {
                    index -> if (index == -1) calendar.lastIndex else index }
            }
        }
        // This runs again on each change of selection. The title puts the away team first.
        aguilasCalendarViewModel.selectedCalendarMatch.nonNullObserve(
            this
        ) { calendarMatch ->
            findViewById<TextView>(R.id.tvMatch).text = String.format(
                "%s vs %s",
                calendarMatch.awayTeamName,
                calendarMatch.homeTeamName
            )

            findViewById<TextView>(R.id.tvVenue).text = calendarMatch.venue ?: ""

            // date holds epoch seconds, hence the * 1000. A null date leaves both the date and the
            // hour text empty.
            findViewById<TextView>(R.id.tvDate).text = calendarMatch.date?.let { date ->
                SimpleDateFormat("dd MMM", Locale.getDefault()).format(
                    Date(
                        date * 1000
                    )
                ) ?: ""
            } ?: ""

            findViewById<TextView>(R.id.tvHour).text = calendarMatch.date?.let { date ->
                SimpleDateFormat(
                    "HH:mm 'Hrs'",
                    Locale.getDefault()
                ).format(Date(date * 1000)) ?: ""
            } ?: ""

            findViewById<TextView>(R.id.tvMatchInfo).text = calendarMatch.description ?: ""

            // Both flags are numbers, and any positive value counts as true. The reward icon shows
            // only for important home matches.
            val isLocalTeam = calendarMatch.isLocal > 0

            findViewById<ImageView>(R.id.ivReward).apply {
                isVisible = isLocalTeam && (calendarMatch.isImportant > 0)
            }
            findViewById<TextView>(R.id.tvTickets).apply {
                // isInvisible keeps the tickets view's layout space when it is hidden, whereas
                // isVisible = false on the icon removes it from layout.
                isInvisible = !isLocalTeam
            }
        }
        // The fetch starts after both observers are registered. Its results arrive through
        // matches.
        calendarMatchesViewModel.getTeamCalendarMatches()
    }

    /**
     * Inner, so that it can reach supportFragmentManager. It makes one MonthFragment per
     * first-of-month Date on demand, and each page is titled with its full local month name.
     */
    inner class CalendarPagerAdapter(private val calendar: List<Date>) :
        FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int) = MonthFragment.newInstance(calendar[position])

        override fun getCount() = calendar.size

        override fun getPageTitle(position: Int): CharSequence =
            SimpleDateFormat("MMMM", Locale.getDefault()).format(calendar[position])
    }

}
