package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * One record per division and standings type.
 */
data class MLBStandingsResponse(val records: List<MLBStandingsRecord>) : Serializable

/**
 * standingsType is "firstHalf", "secondHalf" or "regularSeason".
 */
data class MLBStandingsRecord(
    val standingsType: String,
    val division: MLBDivision,
    val teamRecords: List<MLBTeamRecord>
) : Serializable

data class MLBDivision(val id: String) : Serializable
