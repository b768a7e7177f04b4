/*
 * Retrofit declaration of the one standings call against the LMP_API base URL.
 */
package com.sollezo.baseball.lmp.datasources

import com.sollezo.baseball.lmp.models.LMPStandingsResponse
import retrofit2.http.GET

/**
 * LMP standings API.
 */
interface LMPDataSourceV3 {

    @GET("standings")
    suspend fun getLMPStandings(): LMPStandingsResponse
}
