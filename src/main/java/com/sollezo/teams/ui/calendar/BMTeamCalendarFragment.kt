/*
 * Lists calendar matches in a vertical RecyclerView. onViewCreated attaches a private adapter,
 * observes the view model's matches for the view's lifetime, then requests them. Each emission
 * replaces the adapter's whole list, and each row shows the local date and time, the rivals and
 * the venue.
 */
package com.sollezo.teams.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.R
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The team's matches, earliest first: date and time, rivals and venue.
 */
class BMTeamCalendarFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = BMTeamCalendarFragment()
    }

    /**
     * Scoped to the fragment, so the last list survives view recreation and reaches the new
     * observer before a fresh request is made.
     */
    private val calendarMatchesViewModel: CalendarMatchesViewModel by viewModel()

    /**
     * Created with the fragment, not the view, so a recreated view reattaches the same adapter and
     * its rows.
     */
    private val matchesAdapter = MatchesAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.teams_fragment_calendar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvMatches).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = matchesAdapter
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // observers do not pile up across recreations.
        calendarMatchesViewModel.matches.nonNullObserve(viewLifecycleOwner) { matches ->
            matchesAdapter.setMatches(matches)
        }
        // Asked for after the observer is attached; results arrive through matches.
        calendarMatchesViewModel.getTeamCalendarMatches()
    }

    private class MatchesAdapter : RecyclerView.Adapter<MatchHolder>() {
        private val matches = mutableListOf<CalendarMatch>()

        fun setMatches(matches: List<CalendarMatch>) {
            // Copies the elements into the adapter's own list, so later changes to the caller's
            // list do not alter what is shown.
            this.matches.clear()
            this.matches.addAll(matches)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MatchHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.teams_item_calendar_match, parent, false)
        )

        override fun getItemCount() = matches.size

        override fun onBindViewHolder(holder: MatchHolder, position: Int) {
            holder.bind(matches[position])
        }
    }

    private class MatchHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Seconds are turned into milliseconds for Date; for example 1700000000 becomes
         * 1700000000000 ms. The time is then formatted in the device's default locale and time
         * zone.
         */
        fun bind(match: CalendarMatch) = with(itemView) {
            // The date is in seconds since the epoch; a null date leaves the text empty.
            findViewById<TextView>(R.id.tvDate).text = match.date?.let { date ->
                SimpleDateFormat("EEE dd MMM yyyy, HH:mm 'Hrs'", Locale.getDefault())
                    .format(Date(date * 1000))
            }
            // %s prints a null team name as the text "null".
            findViewById<TextView>(R.id.tvMatch).text =
                String.format("%s vs %s", match.awayTeamName, match.homeTeamName)
            findViewById<TextView>(R.id.tvVenue).text = match.venue ?: ""
        }
    }
}
