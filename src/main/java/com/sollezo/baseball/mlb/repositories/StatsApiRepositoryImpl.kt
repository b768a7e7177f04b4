package com.sollezo.baseball.mlb.repositories

import com.sollezo.baseball.mlb.datasources.StatsApiDataSource
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.mlb.models.MLBStandingsResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Calls throw on network failure or non-2xx responses.
 *
 * @param teamId the team's id at the stats API, used by getTeamMatchesByDateRange.
 */
class StatsApiRepositoryImpl(
    private val dataSource: StatsApiDataSource,
    private val teamId: String
) : StatsApiRepository {

    override suspend fun getTeamMatchesByDateRange(startDate: Date, endDate: Date): List<MLBGame> =
        getSchedule(teamId = teamId, startDate = startDate, endDate = endDate)

    /**
     * The schedule's games of every date, in the order the API gives them.
     */
    override suspend fun getSchedule(
        teamId: String?, sportId: String?,
        leagueIds: List<String>?, gamePks: List<String>?,
        date: Date?, startDate: Date?, endDate: Date?
    ): List<MLBGame> = dataSource.getSchedule(
        sportId = sportId,
        leagueId = leagueIds?.joinToString(","),
        gamePks = gamePks?.joinToString(","),
        teamId = teamId,
        date = date?.let(::formatDate),
        startDate = startDate?.let(::formatDate),
        endDate = endDate?.let(::formatDate),
        hydrate = SCHEDULE_HYDRATE
    ).dates.flatMap { it.games }

    override suspend fun getStandings(
        leagueId: String, season: String,
        standingsTypes: List<String>
    ): MLBStandingsResponse? =
        dataSource.getStandings(leagueId, season, standingsTypes.joinToString(","))

    override suspend fun getGameLiveFeed(gamePk: String): MLBLiveFeed? =
        dataSource.getGameLiveFeed(gamePk)

    private fun formatDate(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

    companion object {
        /**
         * Adds teams, linescore, decisions and probable pitchers, with the players' season stats.
         */
        const val SCHEDULE_HYDRATE =
            "team,linescore,decisions,probablePitcher,person,stats(group=[pitching,hitting],type=[season])"
    }
}
