package com.sollezo.core.datasources

import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.BMTeamBalance
import com.sollezo.core.models.SollezoOrder
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Body of the sign-in request.
 */
data class SignInRequest(val email: String, val password: String)

/**
 * Sollezo back end routes for the account: sign-in, balances and orders.
 */
interface SollezoDataSource {

    /**
     * Answers the user, or 401 with {"error": "..."} for wrong credentials.
     */
    @POST("auth/login")
    suspend fun signIn(@Body request: SignInRequest): BMUser

    @GET("user/balances")
    suspend fun getBalances(@Query("publicKey") publicKey: String): List<BMTeamBalance>

    @GET("user/orders")
    suspend fun getOrders(
        @Query("publicKey") publicKey: String,
        @Query("teamID") teamId: Int
    ): List<SollezoOrder>
}
