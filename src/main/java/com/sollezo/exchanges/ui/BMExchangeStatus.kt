/*
 * Holds the text, error flag and optional close callback for the status dialog.
 */
package com.sollezo.exchanges.ui

import java.io.Serializable

data class BMExchangeStatus(
    val title: String,
    val description: String,
    val error: Boolean = false,
    val onDismiss: (() -> Unit)? = null
) : Serializable
