package com.sollezo.baseball.models

import com.sollezo.baseball.repositories.LeagueItem

/**
 * What the app hands to the baseball module.
 *
 * @property seasonStandings the id the app passes for its standings and team schedule: the team's
 * id at the stats API (673)
 */
data class BMBaseballConfiguration(
    val seasonStandings: Int,
    val leagues: List<LeagueItem>,
    val notificationSettings: BMBaseballLeagueNotificationSettings
)
