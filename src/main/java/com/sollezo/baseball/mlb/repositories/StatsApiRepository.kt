/*
 * Declares suspending calls for game schedules, standings and live game feeds, so callers must
 * invoke them from a coroutine. Standings and live feed return nullable results, unlike the
 * schedule calls, which return lists.
 */
package com.sollezo.baseball.mlb.repositories

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.mlb.models.MLBStandingsResponse
import java.util.Date

interface StatsApiRepository {
    suspend fun getTeamMatchesByDateRange(startDate: Date, endDate: Date): List<MLBGame>

    /**
     * Every filter defaults to null, so a caller passes only the ones it needs.
     */
    suspend fun getSchedule(
        teamId: String? = null, sportId: String? = null,
        leagueIds: List<String>? = null, gamePks: List<String>? = null,
        date: Date? = null, startDate: Date? = null, endDate: Date? = null
    ): List<MLBGame>

    /**
     * With no list given, three standings types are requested: secondHalf, firstHalf and
     * regularSeason.
     */
    suspend fun getStandings(leagueId: String, season: String,
                             standingsTypes: List<String> = listOf("secondHalf", "firstHalf", "regularSeason")
    ): MLBStandingsResponse?

    suspend fun getGameLiveFeed(gamePk: String): MLBLiveFeed?
}
