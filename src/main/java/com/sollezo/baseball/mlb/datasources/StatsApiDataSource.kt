/*
 * Retrofit declarations for three MLB Stats API endpoints, resolved against the base URL of the
 * MLB_STATS_API Retrofit. The repository joins the lists and formats the dates before calling
 * them.
 */
package com.sollezo.baseball.mlb.datasources

import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.mlb.models.MLBScheduleResponse
import com.sollezo.baseball.mlb.models.MLBStandingsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * MLB Stats API. Lists are sent comma-separated and dates as yyyy-MM-dd; a null parameter is left
 * out of the URL.
 */
interface StatsApiDataSource {

    /**
     * Every filter is optional, and each non-null one becomes a query parameter.
     */
    @GET("schedule")
    suspend fun getSchedule(
        @Query("sportId") sportId: String? = null,
        @Query("leagueId") leagueId: String? = null,
        @Query("gamePks") gamePks: String? = null,
        @Query("teamId") teamId: String? = null,
        @Query("date") date: String? = null,
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null,
        @Query("hydrate") hydrate: String? = null
    ): MLBScheduleResponse

    /**
     * All three parameters are required here, e.g. standingsTypes "firstHalf,secondHalf".
     */
    @GET("standings")
    suspend fun getStandings(
        @Query("leagueId") leagueId: String,
        @Query("season") season: String,
        @Query("standingsTypes") standingsTypes: String
    ): MLBStandingsResponse

    /**
     * gamePk fills the path, so "123" requests game/123/feed/live.
     */
    @GET("game/{gamePk}/feed/live")
    suspend fun getGameLiveFeed(@Path("gamePk") gamePk: String): MLBLiveFeed
}
