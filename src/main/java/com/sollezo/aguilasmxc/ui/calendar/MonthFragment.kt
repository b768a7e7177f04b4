/*
 * Shows one month as a seven-column grid of days, with each day linked to its match if it has one.
 * The month comes from the fragment arguments. The match list and the selected match come from
 * view models shared through Koin's sharedViewModel. Each time the match list changes,
 * setMonthMatches rebuilds the items in this order: the month header, the week-day headers,
 * inactive padding days, then one day per date. A tap sends that day's match to the shared view
 * model, and the fragment observes that selection and passes it back to the adapter.
 */
package com.sollezo.aguilasmxc.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.aguilasmxc.R
import com.sollezo.aguilasmxc.viewmodels.AguilasCalendarViewModel
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import androidx.fragment.app.Fragment

class MonthFragment : Fragment() {

    private val aguilasCalendarViewModel: AguilasCalendarViewModel by sharedViewModel()

    private val calendarMatchesViewModel: CalendarMatchesViewModel by sharedViewModel()

    /**
     * This is read through the argument delegate under ARG_MONTH, the key that newInstance stores
     * it under. Any time within the month gives the same grid, because only its year and month are
     * used.
     */
    private val month: Date by argument(ARG_MONTH)

    private val calendarAdapter: CalendarAdapter by lazy {
        // A tap forwards the tapped day's match as the shared selection. The observer set up in
        // onViewCreated then sends that selection back to this adapter.
        CalendarAdapter { day ->
            aguilasCalendarViewModel.setSelectedCalendarMatch(day.calendarMatch!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_month, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must give this RecyclerView a GridLayoutManager, or the cast below fails.
        requireView()
            .findViewById<RecyclerView>(R.id.rvMonth)
            .layoutManager
            .apply {
                // Month headers take a full row of the 7-column grid
                (this as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // This reads the adapter's current items, so week-day headers and days each
                    // take one column.
                    override fun getSpanSize(position: Int) = when {
                        calendarAdapter.items[position] is CalendarItem.Month -> 7
                        else -> 1
                    }
                }
            }

        // The adapter is set only after the span lookup, so the first layout pass already gives
        // month headers a full row.
        requireView()
            .findViewById<RecyclerView>(R.id.rvMonth)
            .adapter = calendarAdapter

        // Each emission rebuilds the whole month from the full match list.
        calendarMatchesViewModel
            .matches
            .nonNullObserve(this) { matches ->
                setMonthMatches(matches)

                // Old observers are removed first, so repeated match updates do not pile up
                // observers. The selection is also reapplied only after the new items are in
                // place.
                aguilasCalendarViewModel
                    .selectedCalendarMatch
                    .removeObservers(this@MonthFragment)

                aguilasCalendarViewModel
                    .selectedCalendarMatch
                    .nonNullObserve(this@MonthFragment) { calendarMatch ->
                        calendarAdapter.selectCalendarMatch(calendarMatch)
                    }
            }
    }

    private fun setMonthMatches(matches: List<CalendarMatch>) {
        // Keys are local midnights, so two matches on one day keep only the last. Matches
        // without a date are left out.
        val dateToMatchMap =
            matches.filter { it.date != null }.associateBy {
                Calendar.getInstance().apply {
                    // The date is in seconds since the epoch, so it is scaled to milliseconds.
                    time = Date(it.date!! * 1000)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
            }

        // This also serves as the loop cursor: it starts at midnight on the 1st and moves forward
        // one day per pass.
        val monthStartDate = Calendar.getInstance().apply {
            time = month
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // This is an exclusive end at midnight on the 1st of the next month. For a 28-day
        // February, it sets the 28th, then adds a day to reach March 1.
        val monthEndDate = Calendar.getInstance().apply {
            time = month
            set(
                Calendar.DAY_OF_MONTH,
                getActualMaximum(Calendar.DAY_OF_MONTH)
            )
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val dataSet: MutableList<CalendarItem> = mutableListOf()

        // Each pass handles one real day of the month, from the 1st up to the last day.
        while (monthStartDate.before(monthEndDate)) {
            // This is true only on the first pass, so the header, the week-day headers and the
            // leading padding are each added once.
            if (monthStartDate.get(Calendar.DAY_OF_MONTH) == 1) {
                dataSet.add(CalendarItem.Month(monthStartDate.time))

                dataSet.addAll(CalendarAdapter.WEEK_DAYS)

                // Pad the first week with inactive days of the previous month
                if (monthStartDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    // This moves back to the Sunday of the same week, as the headers start on
                    // Sunday in any locale: a month starting on Wednesday gets three inactive days.
                    val startDate = Calendar.getInstance()
                        .apply {
                            time = monthStartDate.time
                            add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - get(Calendar.DAY_OF_WEEK))
                        }
                    // This adds each day from that Sunday up to, but not including, the 1st.
                    while (startDate.before(monthStartDate)) {
                        dataSet.add(CalendarItem.Day(startDate.time, isDayOfMonth = false))
                        startDate.add(Calendar.DAY_OF_MONTH, 1)
                    }
                }
            }

            // The cursor sits at local midnight, so it matches a key of the map above and gets
            // that day's match, or null if there is none.
            dataSet.add(
                CalendarItem.Day(
                    date = monthStartDate.time,
                    calendarMatch = dateToMatchMap[monthStartDate]
                )
            )

            // Pad the last week with inactive days of the next month
            if (monthStartDate.get(Calendar.DAY_OF_MONTH) ==
                monthStartDate.getActualMaximum(Calendar.DAY_OF_MONTH) &&
                monthStartDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
            ) {
                val startDate = Calendar.getInstance()
                    .apply {
                        time = monthStartDate.time
                        add(Calendar.DAY_OF_MONTH, 1)
                    }
                val endDate = Calendar.getInstance()
                    .apply {
                        time = monthStartDate.time
                        // This goes forward to the Saturday of the same week and then one day past
                        // it, giving an exclusive bound. If the last day is a Thursday, the end is
                        // the Sunday, so Friday and Saturday are added.
                        add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - get(Calendar.DAY_OF_WEEK))
                        add(Calendar.DAY_OF_MONTH, 1)
                    }

                while (startDate.before(endDate)) {
                    dataSet.add(CalendarItem.Day(startDate.time, isDayOfMonth = false))
                    startDate.add(Calendar.DAY_OF_MONTH, 1)
                }
            }

            // Moving the cursor forward ends the loop once it reaches monthEndDate.
            monthStartDate.add(Calendar.DAY_OF_MONTH, 1)
        }

        // This replaces the adapter's list in one assignment, and the span lookup reads the same
        // list.
        calendarAdapter.items = dataSet
    }

    companion object {

        private const val ARG_MONTH = "MONTH"

        @JvmStatic
        fun newInstance(month: Date) = MonthFragment().withArguments(
            ARG_MONTH to month
        )
    }
}
