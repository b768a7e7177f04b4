package com.sollezo.tickets.models

import java.io.Serializable

/**
 * An event the team sells tickets for. [date] is ISO-8601 text.
 */
data class TicketEvent(
    val id: Int,
    val name: String?,
    val date: String?,
    val venue: String?,
) : Serializable
