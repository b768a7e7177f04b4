package com.sollezo.baseball.mlb.models

/**
 * The schedule endpoint groups its games by date (yyyy-MM-dd).
 */
data class MLBScheduleResponse(val dates: List<MLBScheduleDate>)

data class MLBScheduleDate(val date: String, val games: List<MLBGame>)
