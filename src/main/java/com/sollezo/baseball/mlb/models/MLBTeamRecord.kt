/*
 * One team's row within a stats API standings record.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBTeamRecord(
    val team: MLBTeam?,
    val leagueRecord: MLBLeagueRecord,
    val gamesBack: String
) : Serializable
