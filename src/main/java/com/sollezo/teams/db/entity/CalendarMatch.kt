package com.sollezo.teams.db.entity

import java.io.Serializable

/**
 * A match of the team's calendar. [date] is in seconds since the epoch; [feedId] is the game's
 * gamePk at the MLB Stats API, when it has one. [isLocal] and [isImportant] are positive when true.
 */
data class CalendarMatch(
    val id: Int,
    val date: Long?,
    val feedId: Int?,
    val awayTeamName: String?,
    val homeTeamName: String?,
    val awayTeamShortName: String?,
    val homeTeamShortName: String?,
    val awayTeamLogo: String?,
    val homeTeamLogo: String?,
    val venue: String?,
    val description: String?,
    val isLocal: Int,
    val isImportant: Int,
) : Serializable
