/*
 * Hosts the exchange flow for one event. The event arrives as an intent extra and is handed to a
 * view model. Each screen the view model emits swaps the fragment in the container and sets the
 * matching toolbar title. Back presses go to the view model first.
 */
package com.sollezo.exchanges.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.exchanges.R
import com.sollezo.exchanges.models.BMExchangeEvent
import com.sollezo.exchanges.viewmodels.BMExchangeEventViewModel
import com.sollezo.exchanges.viewmodels.ExchangeScreen
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_bm_exchange.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class BMExchangeActivity : SollezoActivity() {

    /**
     * The value is read lazily from the intent extra that start writes under the same key.
     */
    private val exchangeEvent: BMExchangeEvent by argument(ARG_EVENT)

    /**
     * Passes the event to the view model as one Pair parameter named "event".
     */
    private val exchangeEventViewModel: BMExchangeEventViewModel by viewModel {
        parametersOf("event" to exchangeEvent)
    }

    companion object {

        private const val ARG_EVENT = "EVENT"

        @JvmStatic
        fun start(context: Context, event: BMExchangeEvent) {
            context.startActivity(Intent(context, BMExchangeActivity::class.java)
                    .putExtra(ARG_EVENT, event))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bm_exchange)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Each emitted screen replaces the current fragment rather than adding another one, so the
        // container holds one fragment at a time.
        exchangeEventViewModel.screen.nonNullObserve(this) { screen ->
            supportFragmentManager.beginTransaction()
                    .replace(R.id.exchangeContainer, screen.fragmentFactory.invoke())
                    .commit()

            tvTitle.text = getString(when (screen) {
                // Both link screens share the same title.
                ExchangeScreen.LinkMessage, ExchangeScreen.LinkSeat -> R.string.link_membership
                ExchangeScreen.Seats -> R.string.select_seat
                ExchangeScreen.Confirmation -> R.string.confirmation
            })
        }
    }

    /**
     * Default back handling, which finishes the activity, runs only when back() returns true.
     * Otherwise the press stops at the view model.
     */
    override fun onBackPressed() {
        if (exchangeEventViewModel.back()) {
            super.onBackPressed()
        }
    }
}
