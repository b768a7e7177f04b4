package com.sollezo.exchanges.viewmodels

/**
 * Singleton events carrying no data. Match them with `is` or `==`.
 */
sealed class ExchangeAction {
    object AddSeatsPressed      : ExchangeAction()     // Add Seats Pressed
    object LinkMessageConfirmation : ExchangeAction()
    object SeatLinked           : ExchangeAction()          // The user has linked a Seat
    object Confirmation         : ExchangeAction()
}
