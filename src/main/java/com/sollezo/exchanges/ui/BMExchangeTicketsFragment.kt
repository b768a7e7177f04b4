/*
 * Lists the user's exchanged seats from a view model shared with the host activity. onViewCreated
 * attaches the adapter, registers the userExchanges observer, wires pull-to-refresh and then
 * starts the first fetch, so the first result always finds an observer. Each emission clears both
 * loading indicators, toggles the empty message and replaces the adapter's rows. Tapping a row
 * opens BMExchangeDetailActivity for that seat.
 */
package com.sollezo.exchanges.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.exchanges.R
import com.sollezo.exchanges.models.BMExchangeEventSeat
import com.sollezo.exchanges.viewmodels.BMExchangeViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BMExchangeTicketsFragment : Fragment() {


    companion object {
        @JvmStatic
        fun newInstance() = BMExchangeTicketsFragment()
    }

    /**
     * The view model comes from Koin's sharedViewModel, so it is scoped to the activity. Other
     * fragments there see the same userExchanges.
     */
    private val exchangesViewModel: BMExchangeViewModel by sharedViewModel()

    private val exchangesAdapter = object : RecyclerView.Adapter<BMExchangeHolder>() {

        private val exchanges: MutableList<BMExchangeEventSeat> = mutableListOf()

        // The incoming list is copied into the adapter's own list, so later changes to the
        // caller's list don't reach the rows. notifyDataSetChanged then redraws every row.
        fun setExchanges(exchanges: List<BMExchangeEventSeat>) {
            this.exchanges.clear()
            this.exchanges.addAll(exchanges)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BMExchangeHolder {
            return BMExchangeHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bm_exchange_event_seat, parent, false))
        }

        override fun getItemCount(): Int = exchanges.count()

        override fun onBindViewHolder(holder: BMExchangeHolder, position: Int) {
            holder.bind(exchanges[position])
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bm_exchange_tickets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvExchangeTickets).apply {
            adapter = exchangesAdapter
        }
        exchangesViewModel.userExchanges.nonNullObserve(this) {
            // Both indicators are cleared on every emission, so whichever one started the load,
            // the first spinner or the swipe, stops.
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            // An empty list still goes to setExchanges below, so rows from an earlier result are
            // removed while the empty message shows.
            if (it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvEmptyExchanges).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvEmptyExchanges).visibility = View.GONE
            }
            exchangesAdapter.setExchanges(it)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            exchangesViewModel.fetchUserExchanges()
        }
        exchangesViewModel.fetchUserExchanges()
    }

    inner class BMExchangeHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(exchange: BMExchangeEventSeat) {
            // Holders are recycled, so the listener is set again on each bind and captures this
            // row's exchange.
            itemView.setOnClickListener { view ->
                BMExchangeDetailActivity.start(view.context, exchange)
            }
            itemView.findViewById<TextView>(R.id.tvZone).text = exchange.zoneName
            itemView.findViewById<TextView>(R.id.tvSection).text = exchange.sectionName
            // String.format uses the default locale. A price of 12.5 shows as "Créditos 12.50", or
            // as "Créditos 12,50" where a comma is the decimal separator.
            itemView.findViewById<TextView>(R.id.tvSeatCredit).text = String.format("Créditos %.2f", exchange.price)
        }
    }
}
