/*
 * Shows a confirmation screen for offering selected seats for exchange. It fills in event details
 * from a view model shared with the activity, and it keeps the seat count and payout totals
 * updated as the selection changes. The sell button is enabled only while the terms checkbox is
 * ticked. Pressing sell shows a progress dialog, calls createExchange, and then shows a status
 * dialog. Each status dialog gets a callback that finishes the host activity. The event and seats
 * must already be in the shared view model when this view is created.
 */
package com.sollezo.exchanges.ui

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.use
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.span
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.exchanges.R
import com.sollezo.exchanges.viewmodels.BMExchangeEventViewModel
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.text.SimpleDateFormat
import java.util.Locale

class BMExchangeConfirmFragment : Fragment() {

    /**
     * sharedViewModel scopes both view models to the activity, so this fragment sees the same
     * instances as the screens that chose the event and seats.
     */
    private val exchangeEventViewModel: BMExchangeEventViewModel by sharedViewModel()
    private val dialogViewModel: SollezoDialogViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_bm_exchange_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val event = exchangeEventViewModel.event
        view.findViewById<TextView>(R.id.tvEventName).text = event.name
        view.findViewById<TextView>(R.id.tvVenue).text = event.venue
        // Parses event.date as "yyyy-MM-dd HH:mm" and rewrites it as day/abbreviated month/year, a
        // line break, then the time followed by a literal "hrs". A date string in any other shape
        // makes parse throw.
        view.findViewById<TextView>(R.id.tvDate).text =
            SimpleDateFormat("dd/MMM/yyyy\nHH:mm 'hrs'", Locale.getDefault())
                .format(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(event.date))

        // Runs again on every emission of selectedSeats, so the count and totals always reflect
        // the latest selection.
        exchangeEventViewModel.selectedSeats.nonNullObserve(this) { seats ->
            requireView().findViewById<TextView>(R.id.tvSeatsQuantity).text =
                String.format("%d asientos", seats.size)
            // The payout is summed as a Float. For example, seats paying 150.5 and 99.5 give 250,
            // shown as "$250.00". The same figure is used for the total.
            var payout = 0f
            for (seat in seats) {
                payout += seat.payout
            }
            requireView().findViewById<TextView>(R.id.tvPayout).text =
                String.format("$%.2f en monedero electrónico", payout)
            requireView().findViewById<TextView>(R.id.tvTotal).text = String.format("$%.2f", payout)
        }

        // Reads the accent color from the theme attribute and falls back to bm_colorAccent when it
        // is not set. use recycles the TypedArray afterwards.
        val accentColor = requireContext()
            .theme
            .obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes)
            .use { it.getColor(R.styleable.SollezoCoreStyleAttributes_bm_accent_color,
                ContextCompat.getColor(requireContext(), R.color.bm_colorAccent)) }

        view.findViewById<TextView>(R.id.tvTerms).let { tv ->
            val text = SpannableString(getString(R.string.see_terms_and_conditions))
            // The whole terms string is made clickable, and a tap opens the terms activity.
            text.span(getString(R.string.see_terms_and_conditions), true, accentColor) {
                BMExchangeTermsActivity.start(requireContext())
            }
            tv.text = text
            // Without LinkMovementMethod, the clickable span would not respond to taps.
            tv.movementMethod = LinkMovementMethod.getInstance()
        }

        // Ties the button to the checkbox, so unchecking the box disables selling again.
        view.findViewById<CheckBox>(R.id.cbTerms).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<MaterialButton>(R.id.btnSell).isEnabled = isChecked
        }

        view.findViewById<MaterialButton>(R.id.btnSell).setOnClickListener {
            // The progress dialog is cleared with onSuccess as soon as the createExchange callback
            // fires, whatever the outcome.
            dialogViewModel.show("Creando intercambios", true, false)
            exchangeEventViewModel.createExchange { response ->
                dialogViewModel.onSuccess()
                // The response and the error are checked separately, so each one that is non-null
                // gets its own status dialog.
                if (response.response != null) {
                    BMExchangeStatusDialog
                        .newInstance(
                            BMExchangeStatus(
                                "Tus boletos han sido colocados a la venta exitosamente",
                                "Puedes revisar el estatus de tu oferta de venta en la sección de MIS VENTAS"
                            ) {
                                activity?.finish()
                            }
                        )
                        .show(requireActivity().supportFragmentManager, BMExchangeStatusDialog.TAG)
                }
                response.error?.let { error ->
                    BMExchangeStatusDialog
                        .newInstance(
                            BMExchangeStatus(
                                "No hemos podido colocar a la venta tus abonos",
                                error,
                                true
                            ) {
                                activity?.finish()
                            }
                        )
                        .show(requireActivity().supportFragmentManager, BMExchangeStatusDialog.TAG)
                }
            }
        }
    }

    companion object {
        /**
         * Exposes newInstance as a static method to Java callers.
         */
        @JvmStatic
        fun newInstance(): BMExchangeConfirmFragment = BMExchangeConfirmFragment()
    }
}
