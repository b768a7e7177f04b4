/*
 * Shows a confirmation screen whose Continue button follows the checked state of a confirmation
 * checkbox. Tapping Continue sends LinkMessageConfirmation to the exchange event view model.
 * Tapping anywhere on the surrounding checkbox layout toggles the checkbox too, and both paths
 * update the button through the same checked-change listener.
 */
package com.sollezo.exchanges.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.sollezo.exchanges.R
import com.sollezo.exchanges.viewmodels.BMExchangeEventViewModel
import com.sollezo.exchanges.viewmodels.ExchangeAction
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BMExchangeLinkMessageFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so the trigger reaches observers
     * outside this fragment.
     */
    private val exchangeEventViewModel: BMExchangeEventViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_bm_exchange_link_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toggle() fires the checkbox's own change notification, so the listener below still runs
        // and keeps the button in step.
        requireView().findViewById<ConstraintLayout>(R.id.checkboxLayout).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.cbConfirmation).toggle()
        }

        requireView().findViewById<CheckBox>(R.id.cbConfirmation)
            .setOnCheckedChangeListener { _, isChecked ->
                val mbBtn = requireView().findViewById<MaterialButton>(R.id.btnContinue)
                // Nothing sets the button state before the first change, so its initial state
                // comes from the layout.
                mbBtn.isEnabled = isChecked
            }

        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {
            exchangeEventViewModel.trigger(ExchangeAction.LinkMessageConfirmation)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment BMExchangeLinkMessageFragment.
         */
        @JvmStatic
        fun newInstance() = BMExchangeLinkMessageFragment()
    }
}
