package com.sollezo.teams.datasources

import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.models.TeamPlayer
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The team's routes at the Sollezo back end. Suspend calls throw on network failure or non-2xx
 * responses.
 */
interface BMTeamDataSource {

    /**
     * A plain Call, run with execute() by the paged source on the paging background thread.
     * [page] is 1-based.
     */
    @GET("team/media")
    fun getMedia(
        @Query("teamID") teamId: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Call<List<MediaItem>>

    /**
     * Media related to the item with id [mediaId].
     */
    @GET("team/media/related")
    suspend fun getRelatedMedia(
        @Query("teamID") teamId: Int,
        @Query("relatedTo") mediaId: Int
    ): List<MediaItem>

    @GET("team/calendar")
    suspend fun getCalendarMatches(@Query("teamID") teamId: Int): List<CalendarMatch>

    @GET("team/roster")
    suspend fun getRoster(@Query("teamID") teamId: Int): List<TeamPlayer>
}
