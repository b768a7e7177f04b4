/*
 * Shows the details of one exchange record for an event seat, passed in through the intent, and
 * lets the user cancel it. The start method puts the record into the intent under ARG_EXCHANGE.
 * onCreate reads it back, fills the layout's text views and shows or hides the sold-related rows.
 * It also wires the cancel button. Cancelling shows a progress dialog and calls deleteExchange on
 * the view model. On success it shows an alert whose positive button closes the activity.
 */
package com.sollezo.exchanges.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sollezo.core.extensions.argument
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.exchanges.R
import com.sollezo.exchanges.models.BMExchangeEventSeat
import com.sollezo.exchanges.viewmodels.BMExchangeViewModel
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

class BMExchangeDetailActivity : SollezoActivity() {

    private val exchangeViewModel: BMExchangeViewModel by viewModel()

    /**
     * Read from the intent extra ARG_EXCHANGE, so the activity must be launched with that extra,
     * as start does.
     */
    private val exchange: BMExchangeEventSeat by argument(ARG_EXCHANGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bm_exchange_detail)

        findViewById<TextView>(R.id.tvOrder).text = String.format("Orden: %d", exchange.id)
        findViewById<TextView>(R.id.tvEvent).text = exchange.event
        findViewById<TextView>(R.id.tvDate).text = exchange.eventDate
        findViewById<TextView>(R.id.tvZone).text = exchange.zoneName
        findViewById<TextView>(R.id.tvSection).text = String.format("Sección: %s Asiento: %s", exchange.sectionName, exchange.seatName)
        // %.2f always shows two decimals, so a payout of 12.5 appears as "$12.50".
        findViewById<TextView>(R.id.tvPrice).text = String.format("Crédito: \$%.2f", exchange.payout)
        // createdAt is treated as epoch seconds and multiplied by 1000 because Date expects
        // milliseconds; the default locale sets the month abbreviation.
        findViewById<TextView>(R.id.tvOnSaleDate).text = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(Date(exchange.createdAt * 1000))

        // These four views depend only on whether soldAt is set, not on status, so the payment row
        // is hidden for unsold exchanges.
        val soldAtVisibility = if (exchange.soldAt == null) {
            View.GONE
        } else {
            View.VISIBLE
        }

        findViewById<TextView>(R.id.tvSoldAtHeader).visibility = soldAtVisibility
        findViewById<TextView>(R.id.tvSoldAt).visibility = soldAtVisibility
        findViewById<TextView>(R.id.tvAccreditedPaymentHeader).visibility = soldAtVisibility
        findViewById<TextView>(R.id.tvAccreditedPayment).visibility = soldAtVisibility

        // Only "sold" and "available" are handled; any other status keeps the layout's default
        // tvStatus text and leaves btnCancel visible.
        if (exchange.status == "sold") {
            findViewById<TextView>(R.id.tvStatus).text = getString(R.string.sold)
            findViewById<MaterialButton>(R.id.btnCancel).visibility = View.GONE
            // soldAt is in seconds like createdAt, so it is scaled by 1000. The !! assumes every
            // "sold" exchange has soldAt; a sold exchange with a null soldAt throws here.
            findViewById<TextView>(R.id.tvSoldAt).text = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(Date(exchange.soldAt!! * 1000))
        } else if (exchange.status == "available") {
            findViewById<TextView>(R.id.tvStatus).text = getString(R.string.at_sale)
        }

        // A null comment is displayed as "No".
        findViewById<TextView>(R.id.tvObservations).text = exchange.comment ?: "No"

        // This text is set even when the view was hidden above, so it only shows once soldAt is
        // present.
        if (exchange.isPaid) {
            findViewById<TextView>(R.id.tvAccreditedPayment).text = getString(R.string.available)
        } else {
            findViewById<TextView>(R.id.tvAccreditedPayment).text = getString(R.string.available_after_event)
        }

        findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            // The progress dialog opens before the request; failures go to onError, and onSuccess
            // runs before the confirmation alert.
            bmDialogViewModel.show("Cancelandola venta", true, false)

            exchangeViewModel.deleteExchange(exchange.id, bmDialogViewModel::onError) {
                bmDialogViewModel.onSuccess()

                bmDialogViewModel.showAlert(
                    this, DialogSettings(
                        DialogType.ALERT,
                        message = "Tu boleto ha sido removido de la venta y puedes hacer uso de él con su nuevo código",
                        title = "Venta cancelada",
                        dialogPositiveButton = DialogButton {
                            finish()
                        }
                    )
                )
            }
        }
    }

    companion object {
        private const val ARG_EXCHANGE = "EXCHANGE"

        /**
         * putExtra needs BMExchangeEventSeat to match a Parcelable or Serializable overload, and
         * onCreate reads it back under the same key.
         */
        fun start(context: Context, exchange: BMExchangeEventSeat) {
            context.startActivity(
                Intent(context, BMExchangeDetailActivity::class.java)
                    .putExtra(ARG_EXCHANGE, exchange)
            )
        }
    }
}
