/*
 * Shows the list of exchange events and keeps it in sync with a view model shared with the host
 * activity. Each time the fragment resumes, or the user pulls to refresh, it asks the view model
 * to load events. The fragment observes the view model's events and, for each emission, hides the
 * progress bar, switches between the list header and the empty-state views, and hands the list to
 * the adapter. Each row formats the event date for display and opens BMExchangeActivity for that
 * event when its sell button is tapped.
 */
package com.sollezo.exchanges.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.exchanges.R
import com.sollezo.exchanges.models.BMExchangeEvent
import com.sollezo.exchanges.viewmodels.BMExchangeViewModel
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A fragment showing the list of exchange events.
 */
class BMExchangeEventsFragment : Fragment() {

    /**
     * Koin's sharedViewModel resolves the activity-scoped instance, so this fragment reads the
     * same events as anything else bound to the same activity.
     */
    private val exchangesViewModel: BMExchangeViewModel by sharedViewModel()

    companion object {
        @JvmStatic
        fun newInstance() = BMExchangeEventsFragment()
    }

    // Adapter instance initialization
    private val eventsAdapter = object: RecyclerView.Adapter<BMExchangeEventHolder>() {
        // The adapter keeps its own list and fills it only through setEvents, so later changes to
        // the list passed in do not reach the rows.
        private val events = ArrayList<BMExchangeEvent>()

        // Replaces the whole content and redraws every row, so an empty list clears the
        // RecyclerView.
        fun setEvents(events: List<BMExchangeEvent>) {
            this.events.clear()
            this.events.addAll(events)
            this.notifyDataSetChanged()
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : BMExchangeEventHolder = BMExchangeEventHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bm_exchange_event, parent, false)
        )

        override fun getItemCount() = events.size

        override fun onBindViewHolder(holder: BMExchangeEventHolder, position: Int) {
            holder.bind(events[position])
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_bm_exchange_events, container, false)

    // Binds adapter to rv in layout
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView().findViewById<RecyclerView>(R.id.rvExchangeEvents)) {
            adapter = eventsAdapter
        }
        // The safe call means a layout without a swipe refresh view gets no listener and no error.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            getEvents()
        }
        // The progress bar is hidden on every emission, including an empty one, so it never stays
        // up once a result arrives.
        exchangesViewModel.events.nonNullObserve(this) { events ->
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // If no events found, hide select event tv, show empty group
            if (events.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvSelectEvent).visibility = View.INVISIBLE
                requireView().findViewById<Group>(R.id.emptyGroup).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.divider).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectEvent).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.emptyGroup).visibility = View.GONE
                requireView().findViewById<View>(R.id.divider).visibility = View.VISIBLE
            }
            eventsAdapter.setEvents(events)
        }
    }

    /**
     * Reloads on every resume, so events are refetched after returning from BMExchangeActivity as
     * well as on first display.
     */
    override fun onResume() {
        super.onResume()
        getEvents()
    }

    /**
     * The callback given to the view model clears the swipe spinner; it looks the view up again so
     * it finds the current view.
     */
    private fun getEvents() = exchangesViewModel.getEvents {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    inner class BMExchangeEventHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(event: BMExchangeEvent) = with(itemView) {
            findViewById<TextView>(R.id.tvName).text = event.name
            // The stored date must match "yyyy-MM-dd HH:mm". It is shown as day, short month name
            // and year separated by slashes, then the time with a literal "hrs" suffix. The month
            // name follows the device locale.
            findViewById<TextView>(R.id.tvDate).text =
                SimpleDateFormat("dd/MMM/yyyy HH:mm 'hrs'", Locale.getDefault())
                    .format(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(event.date))
            findViewById<TextView>(R.id.tvVenue).text = event.venue
            // A new click listener is set on every bind, so a recycled row always opens the event
            // it currently shows.
            findViewById<MaterialButton>(R.id.btnSell).setOnClickListener {
                BMExchangeActivity.start(itemView.context, event)
            }
        }
    }
}
