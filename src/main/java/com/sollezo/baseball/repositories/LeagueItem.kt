package com.sollezo.baseball.repositories

/**
 * A league as the stats API knows it: its league ids, sport id and season.
 */
data class LeagueItem(
    val name: String,
    val shortName: String,
    val logo: String,
    val mlbLeagueIds: List<String>,
    val sportId: String,
    val season: String
)
