/*
 * Declares the exchange HTTP API that Retrofit implements; each suspend call sends one request and
 * returns the parsed response body. Reads pass keys as query parameters, while create and delete
 * send a request object as the body.
 */
package com.sollezo.exchanges.datasources

import com.sollezo.exchanges.models.BMExchangeBalance
import com.sollezo.exchanges.models.BMExchangeEvent
import com.sollezo.exchanges.models.BMExchangeEventSeat
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

interface BMExchangesDataSource {

    @GET("exchange/events")
    suspend fun getExchangeEvents(@Query("teamID") teamId: Int): List<BMExchangeEvent>

    @GET("exchange/tickets")
    suspend fun getExchangeEventSeats(@Query("publicKey") publicKey: String, @Query("eventID") eventId: Int): List<BMExchangeEventSeat>

    /**
     * A GET despite its name, passing the barcode as a query parameter.
     */
    @GET("exchange/ticket")
    suspend fun linkExchangeSeat(@Query("publicKey") publicKey: String, @Query("eventID") eventId: Int, @Query("barcode") barcode: String): BMExchangeEventSeat

    @POST("exchange")
    suspend fun createExchange(@Body createExchangeRequest: CreateExchangeRequest): List<BMExchangeEventSeat>

    /**
     * When teamId is null, Retrofit drops the teamID parameter from the URL.
     */
    @GET("exchanges")
    suspend fun getExchanges(@Query("publicKey") publicKey: String, @Query("teamID") teamId: Int? = null): List<BMExchangeEventSeat>

    @GET("exchange/balance")
    suspend fun getExchangeBalance(@Query("publicKey") publicKey: String, @Query("teamID") teamId: Int): BMExchangeBalance

    @HTTP(method = "DELETE", path = "exchange", hasBody = true)
    suspend fun deleteExchange(@Body deleteExchangeRequest: DeleteExchangeRequest)

}
