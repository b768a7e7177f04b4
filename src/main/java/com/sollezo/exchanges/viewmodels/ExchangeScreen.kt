/*
 * Links each step of the exchange flow to a lambda that builds its fragment, so the flow can
 * create a step's fragment from the screen object alone.
 */
package com.sollezo.exchanges.viewmodels

import androidx.fragment.app.Fragment
import com.sollezo.exchanges.ui.BMExchangeConfirmFragment
import com.sollezo.exchanges.ui.BMExchangeLinkMembershipFragment
import com.sollezo.exchanges.ui.BMExchangeLinkMessageFragment
import com.sollezo.exchanges.ui.BMExchangeSeatsFragment

/**
 * A fragment is created only when fragmentFactory is called, not when a screen object is first
 * touched.
 */
sealed class ExchangeScreen(val fragmentFactory: () -> Fragment) {
    object Seats       : ExchangeScreen(fragmentFactory = { BMExchangeSeatsFragment.newInstance()   } )
    object LinkMessage : ExchangeScreen(fragmentFactory = { BMExchangeLinkMessageFragment.newInstance()  } )
    object LinkSeat    : ExchangeScreen(fragmentFactory = { BMExchangeLinkMembershipFragment.newInstance() } )
    object Confirmation: ExchangeScreen(fragmentFactory = { BMExchangeConfirmFragment.newInstance() } )
}
