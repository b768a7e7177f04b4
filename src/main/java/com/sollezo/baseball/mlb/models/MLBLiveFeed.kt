package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * The part of a game's live feed the app reads: the game's status and teams, and its linescore
 * and decisions.
 */
data class MLBLiveFeed(
    val gamePk: Int,
    val gameData: MLBLiveGameData?,
    val liveData: MLBLiveData?
) : Serializable

data class MLBLiveGameData(val status: MLBGameStatus, val teams: MLBLiveGameTeams) : Serializable

data class MLBLiveGameTeams(val away: MLBTeam, val home: MLBTeam) : Serializable

data class MLBLiveData(val linescore: MLBLinescore?, val decisions: MLBDecisions?) : Serializable
