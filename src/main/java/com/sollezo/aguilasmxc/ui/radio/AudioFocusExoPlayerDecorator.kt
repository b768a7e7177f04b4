package com.sollezo.aguilasmxc.ui.radio

/**
 * 1.0 is full player volume; ducking drops it to 0.2, a fifth of that.
 */
private const val MEDIA_VOLUME_DEFAULT = 1.0f
private const val MEDIA_VOLUME_DUCK = 0.2f
private const val TAG = "AFExoPlayerDecorator"
