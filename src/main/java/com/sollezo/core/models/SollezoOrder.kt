package com.sollezo.core.models

/**
 * One of the signed-in user's ticket orders; [date] is ISO-8601 text and [seats] a count.
 */
data class SollezoOrder(
    val id: Int = 0,
    val event: String? = null,
    val date: String? = null,
    val seats: Int = 0,
    val total: Double = 0.0
)
