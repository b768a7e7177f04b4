/*
 * Shows an exchange event's name, venue and date, lists its seats as checkable rows, and keeps a
 * running quantity and payout total for the chosen ones. Each resume asks the shared view model to
 * load seats, and its seats data replaces the adapter's list. Checking or unchecking a row calls
 * selectSeat or removeSeat. The view model's selectedSeats data then drives the quantity, the
 * total and whether Next is enabled. The two taps are passed to the view model as ExchangeAction
 * triggers, and this fragment does no navigation itself.
 */
package com.sollezo.exchanges.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.exchanges.R
import com.sollezo.exchanges.models.BMExchangeEventSeat
import com.sollezo.exchanges.viewmodels.BMExchangeEventViewModel
import com.sollezo.exchanges.viewmodels.ExchangeAction
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import androidx.fragment.app.Fragment

class BMExchangeSeatsFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance() = BMExchangeSeatsFragment()
    }

    /**
     * Koin's sharedViewModel scopes this to the host activity, so seat data and selections are the
     * same instance other fragments of that activity use.
     */
    internal val exchangeEventViewModel: BMExchangeEventViewModel by sharedViewModel()

    private val seatAdapter = object : RecyclerView.Adapter<SeatHolder>() {

        private val seats = mutableListOf<BMExchangeEventSeat>()

        // Clearing before adding makes each call a full replacement, not an append;
        // notifyDataSetChanged then redraws every row because no diffing is done.
        fun setSeats(seats: List<BMExchangeEventSeat>) {
            this.seats.clear()
            this.seats.addAll(seats)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeatHolder {
            return SeatHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bm_exchange_event_seat, parent, false)
            )
        }

        override fun getItemCount() = seats.size

        override fun onBindViewHolder(holder: SeatHolder, position: Int) {
            holder.bind(seats[position])
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_bm_exchange_seats, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvSeats).apply {
            adapter = seatAdapter
        }

        val event = exchangeEventViewModel.event
        requireView().findViewById<TextView>(R.id.tvEventName).text = event.name
        requireView().findViewById<TextView>(R.id.tvVenue).text = event.venue
        // event.date must match "yyyy-MM-dd HH:mm" or parse throws ParseException; the result is
        // shown as day/month/year on one line and the time with "hrs" on the next.
        requireView().findViewById<TextView>(R.id.tvDate).text =
            SimpleDateFormat("dd/MMM/yyyy\nHH:mm 'hrs'", Locale.getDefault()).format(
                SimpleDateFormat(
                    "yyyy-MM-dd HH:mm",
                    Locale.getDefault()
                ).parse(event.date)
            )

        requireView().findViewById<TextView>(R.id.tvPressHere).setOnClickListener {
            exchangeEventViewModel.trigger(ExchangeAction.AddSeatsPressed)
        }

        requireView().findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {
            exchangeEventViewModel.trigger(ExchangeAction.Confirmation)
        }

        // Each new seats value swaps the whole list, so rows reflect only the latest load.
        exchangeEventViewModel.seats.nonNullObserve(viewLifecycleOwner) {
            seatAdapter.setSeats(it)
        }

        // Recomputed on every selection change, so the quantity, total and button state always
        // follow the view model, not the checkboxes.
        exchangeEventViewModel.selectedSeats.nonNullObserve(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tvQuantity).text =
                String.format("%d asiento(s)", it.size)
            // Sums payout starting from 0f; for example payouts 150.5 and 49.5 give "$200.00", and
            // an empty selection gives "$0.00".
            requireView().findViewById<TextView>(R.id.tvTotal).text =
                String.format(
                    "$%.2f", it.fold(0f) { acc, s ->
                        acc + s.payout
                    })

            // Next can only be pressed with at least one seat selected.
            requireView().findViewById<MaterialButton>(R.id.btnNext).isEnabled = !it.isEmpty()
        }
    }

    /**
     * Reloading on each resume refreshes the seat list when the user returns to this screen.
     */
    override fun onResume() {
        super.onResume()

        exchangeEventViewModel.getExchangeEventSeats()
    }

    inner class SeatHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(seat: BMExchangeEventSeat) {

            // Tapping anywhere on the row toggles the checkbox, which fires the listener set
            // below, so row taps and checkbox taps share one path.
            itemView.setOnClickListener {
                itemView.findViewById<CheckBox>(R.id.cbSelected).toggle()
            }

            itemView.findViewById<TextView>(R.id.tvZone).text = seat.zoneName
            itemView.findViewById<TextView>(R.id.tvSection).text =
                String.format("Seccion: %s Asiento: %s", seat.sectionName, seat.seatName)
            itemView.findViewById<TextView>(R.id.tvSeatCredit).text =
                String.format("Monedero electrónico: $%.2f MXN", seat.payout)

            // Detach the listener so restoring the checked state does not re-trigger selection
            itemView.findViewById<CheckBox>(R.id.cbSelected).setOnCheckedChangeListener(null)
            // The checked state comes from the view model because holders are recycled; a null
            // selection shows unchecked, and matching relies on BMExchangeEventSeat equality.
            itemView.findViewById<CheckBox>(R.id.cbSelected).isChecked =
                exchangeEventViewModel.selectedSeats.value?.contains(seat) ?: false
            // Attached only after the state is restored, so just user changes reach selectSeat or
            // removeSeat.
            itemView.findViewById<CheckBox>(R.id.cbSelected)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        exchangeEventViewModel.selectSeat(seat)
                    } else {
                        exchangeEventViewModel.removeSeat(seat)
                    }
                }
        }
    }

}
