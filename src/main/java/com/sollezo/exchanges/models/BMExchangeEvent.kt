package com.sollezo.exchanges.models

import java.io.Serializable

/**
 * @suppress
 * @exclude
 */
data class BMExchangeEvent(
    val id: Int,
    val name: String,
    val image: String,
    val date: String,
    val venue: String,
) : Serializable
