package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * One game of the stats API schedule. It and all its parts are Serializable, so a game can travel
 * in a fragment's arguments.
 */
data class MLBGame(
    val gamePk: Int,
    val status: MLBGameStatus,
    val teams: MLBGameTeams,
    val linescore: MLBLinescore?,
    val decisions: MLBDecisions?
) : Serializable

/**
 * abstractGameCode is "P" (preview), "L" (live) or "F" (final).
 */
data class MLBGameStatus(val abstractGameCode: String, val detailedState: String?) : Serializable

data class MLBGameTeams(val away: MLBGameTeam, val home: MLBGameTeam) : Serializable

data class MLBGameTeam(
    val score: Int,
    val leagueRecord: MLBLeagueRecord,
    val probablePitcher: MLBPerson?,
    val team: MLBTeam
) : Serializable

data class MLBLeagueRecord(val wins: Int, val losses: Int, val pct: String) : Serializable

data class MLBTeam(val id: Int, val name: String?, val teamName: String?) : Serializable

data class MLBLinescore(
    val currentInning: Int,
    val isTopInning: Boolean,
    val offense: MLBOffense,
    val defense: MLBDefense
) : Serializable

/**
 * A runner field is null when its base is empty.
 */
data class MLBOffense(
    val batter: MLBPerson?,
    val first: MLBPerson?,
    val second: MLBPerson?,
    val third: MLBPerson?
) : Serializable

data class MLBDefense(val pitcher: MLBPerson?) : Serializable

data class MLBDecisions(val winner: MLBPerson?, val loser: MLBPerson?, val save: MLBPerson?) : Serializable

data class MLBPerson(
    val id: Int,
    val initLastName: String?,
    val stats: List<MLBPersonStat>?
) : Serializable

/**
 * type.displayName is e.g. "statsSingleSeason", group.displayName "pitching" or "hitting".
 */
data class MLBPersonStat(
    val type: MLBStatType,
    val group: MLBStatGroup,
    val stats: MLBStatValues
) : Serializable

data class MLBStatType(val displayName: String) : Serializable

data class MLBStatGroup(val displayName: String) : Serializable

data class MLBStatValues(
    val wins: Int,
    val losses: Int,
    val era: String?,
    val avg: String?,
    val saves: Int
) : Serializable
