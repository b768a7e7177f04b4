/*
 * Carries a picker's starting date and the callback that receives the chosen date.
 */
package com.sollezo.aguilasmxc.ui.dialog

import java.io.Serializable
import java.util.Calendar

data class CalendarHandler(val date: Calendar,
                           val onDateSet: (Calendar) -> Unit) : Serializable
