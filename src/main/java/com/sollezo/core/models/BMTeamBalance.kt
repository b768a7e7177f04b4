package com.sollezo.core.models

import java.io.Serializable

/**
 * The signed-in user's balance at one team; Serializable so it can travel as an intent extra.
 */
data class BMTeamBalance(
    val teamName: String? = null,
    val balance: Double = 0.0
) : Serializable
