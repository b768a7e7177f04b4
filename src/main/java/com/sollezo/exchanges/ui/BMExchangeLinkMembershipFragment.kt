/*
 * Links a membership to the user's account from a barcode the user enters. When the confirm button
 * is tapped with a non-blank barcode, the fragment shows a progress dialog and passes the barcode
 * to the shared event view model. The result callback then shows a success alert naming the seat,
 * or reports the error. Closing that alert triggers ExchangeAction.SeatLinked on the event view
 * model.
 */
package com.sollezo.exchanges.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.exchanges.R
import com.sollezo.exchanges.viewmodels.BMExchangeEventViewModel
import com.sollezo.exchanges.viewmodels.ExchangeAction
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BMExchangeLinkMembershipFragment : Fragment() {

    /**
     * Both view models are activity-scoped through Koin, so the dialog state and the SeatLinked
     * action reach whatever else the host activity binds to them.
     */
    private val exchangeEventViewModel: BMExchangeEventViewModel by sharedViewModel<BMExchangeEventViewModel>()
    private val dialogViewModel: SollezoDialogViewModel by sharedViewModel<SollezoDialogViewModel>()

    companion object {
        @JvmStatic
        fun newInstance(): BMExchangeLinkMembershipFragment {
            return BMExchangeLinkMembershipFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bm_exchange_link_membership, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.btnConfirm).setOnClickListener {
            val barcode = requireView().findViewById<TextInputEditText>(R.id.tiBarcode)
                .text.toString()
            // A blank or whitespace-only barcode does nothing: no dialog is shown and no request
            // is made.
            if (!barcode.isBlank()) {
                dialogViewModel.show("Buscando abono para digitalizar", false, true)
                exchangeEventViewModel.linkMembership(
                    barcode
                ) { result ->
                    result.response?.let {
                        dialogViewModel.onSuccess()
                        dialogViewModel.showAlert(
                            requireActivity(),
                            DialogSettings(
                                DialogType.ALERT,
                                String.format("Su abono %s ha sido digitalizado", it.seatName),
                                "Operación exitosa",
                                false,
                                onCloseClickAction = DialogButton(
                                    onClickAction = {
                                        exchangeEventViewModel.trigger(ExchangeAction.SeatLinked)
                                    }
                                )
                            )
                        )
                    }
                    // The error is handed to the dialog view model, which decides how to present
                    // it.
                    result.error?.let {
                        dialogViewModel.onError(it)
                    }
                }
            }
        }
    }
}
