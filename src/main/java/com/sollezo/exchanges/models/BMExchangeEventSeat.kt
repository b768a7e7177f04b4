package com.sollezo.exchanges.models

import java.io.Serializable

/**
 * @suppress
 * @exclude
 */
data class BMExchangeEventSeat(
    val id: Int,
    val zoneName: String,
    val sectionName: String,
    val seatName: String,
    val purchaseID: Int,
    val code: String,
    val event: String, // Event Name
    val eventDate: String,
    val source: String, // Platform
    val name: String,
    val status: String,
    val seatID: Int,
    val price: Float,
    val payout: Float,
    val createdAt: Long,
    val soldAt: Long? = null,
    val comment: String? = null,
    val isPaid: Boolean,
) : Serializable
