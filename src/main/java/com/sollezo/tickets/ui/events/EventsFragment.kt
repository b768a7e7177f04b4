/*
 * Shows one team's ticket events in a list. onViewCreated may reveal the layout's toolbar, titled
 * with the Koin-provided team name, then attaches EventsAdapter to the RecyclerView, observes the
 * view model's events for the view's lifetime and only then asks for them. Each update replaces
 * the adapter's whole list, and EventHolder fills one row's name, formatted date and venue.
 */
package com.sollezo.tickets.ui.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.tickets.R
import com.sollezo.tickets.di.TICKETS_TEAM_NAME
import com.sollezo.tickets.models.TicketEvent
import com.sollezo.tickets.viewmodels.EventsViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

/**
 * The team's ticket events: name, date and venue.
 */
class EventsFragment : Fragment() {

    companion object {
        /**
         * Argument key written by newInstance and read back by the showToolbar delegate.
         */
        private const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        /**
         * @param showToolbar whether the fragment shows its own toolbar, titled with the team name.
         */
        @JvmStatic
        fun newInstance(showToolbar: Boolean) =
            EventsFragment().withArguments(ARG_SHOW_TOOLBAR to showToolbar)
    }

    /**
     * Filled from the arguments newInstance sets.
     */
    private val showToolbar: Boolean by argument(ARG_SHOW_TOOLBAR)

    /**
     * The team name that getSollezoTicketsModule registers under TICKETS_TEAM_NAME.
     */
    private val teamName: String by inject(named(TICKETS_TEAM_NAME))

    private val eventsViewModel: EventsViewModel by viewModel()

    /**
     * Created with the fragment rather than the view, so it outlives a recreated view and is
     * attached again in onViewCreated.
     */
    private val eventsAdapter = EventsAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.tickets_fragment_events, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When false the toolbar keeps the visibility the layout gives it.
        if (showToolbar) {
            requireView().findViewById<Toolbar>(R.id.toolbar).apply {
                visibility = View.VISIBLE
                title = teamName
                setTitleTextColor(ContextCompat.getColor(context, R.color.tickets_toolbar_text))
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvEvents).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = eventsAdapter
        }

        // Tied to viewLifecycleOwner, so the observer goes away with this view instead of piling
        // up when the view is recreated.
        eventsViewModel.events.nonNullObserve(viewLifecycleOwner) { events ->
            eventsAdapter.setEvents(events)
        }
        // Asked for after the observer is attached; results arrive through events.
        eventsViewModel.getEvents()
    }

    private class EventsAdapter : RecyclerView.Adapter<EventHolder>() {
        private val events = mutableListOf<TicketEvent>()

        /**
         * Replaces rather than appends: 3 old rows and 2 new events leave 2 rows, and
         * notifyDataSetChanged rebinds every visible row.
         */
        fun setEvents(events: List<TicketEvent>) {
            this.events.clear()
            this.events.addAll(events)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EventHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.tickets_item_event, parent, false)
        )

        override fun getItemCount() = events.size

        override fun onBindViewHolder(holder: EventHolder, position: Int) {
            holder.bind(events[position])
        }
    }

    private class EventHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Every bind sets all three texts; a null name or venue shows as empty text.
         */
        fun bind(event: TicketEvent) = with(itemView) {
            findViewById<TextView>(R.id.tvName).text = event.name
            // A missing or unreadable date leaves the text empty.
            findViewById<TextView>(R.id.tvDate).text =
                event.date?.formatISODate("dd/MM/yyyy HH:mm 'hrs'")
            findViewById<TextView>(R.id.tvVenue).text = event.venue
        }
    }
}
