package com.sollezo.aguilasmxc.model

/**
 * Represents main drawer navigation item
 */
data class DrawerItem(
    val imageResource: Int,
    val name: String,
    val screen: MainScreen
)
