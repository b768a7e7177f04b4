package com.sollezo.baseball.datasource

import com.sollezo.baseball.lmp.models.LMPTeamPoints
import retrofit2.http.GET

/**
 * Sollezo back end calls of the baseball module.
 */
interface BMBaseballDataSource {

    /**
     * Each LMP team's priority, which orders teams tied on points.
     */
    @GET("baseball/lmp/priorities")
    suspend fun getLMPStandingPriorities(): List<LMPTeamPoints>
}
