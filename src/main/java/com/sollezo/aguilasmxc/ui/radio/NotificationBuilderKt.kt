package com.sollezo.aguilasmxc.ui.radio

/**
 * Fixed id, so later notifications replace the radio notification instead of stacking.
 */
internal const val RADIO_NOTIFICATION_ID = 45881

/**
 * Channel ids persist on the device; renaming this creates a new channel.
 */
internal const val RADIO_CHANNEL = "com.sollezo.aguilasmxc.RADIO"
