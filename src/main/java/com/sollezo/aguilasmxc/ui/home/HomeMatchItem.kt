/*
 * Pairs a stored calendar match with optional MLBGame data; Serializable lets it go into a Bundle.
 */
package com.sollezo.aguilasmxc.ui.home

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.teams.db.entity.CalendarMatch
import java.io.Serializable

data class HomeMatchItem(val calendarMatch: CalendarMatch,
                         val game: MLBGame? = null) : Serializable
