package com.sollezo.tickets.datasources

import com.sollezo.tickets.models.TicketEvent
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Suspend calls throw on network failure or non-2xx responses.
 */
interface SollezoTicketsDataSource {

    @GET("tickets/events")
    suspend fun getEvents(@Query("teamID") teamId: Int): List<TicketEvent>
}
