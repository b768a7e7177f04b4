/*
 * Runs stats API schedule queries in viewModelScope and hands each outcome to a callback instead
 * of exposing LiveData. Both methods catch any exception and turn it into a failed
 * ResponseHandler, so the callback gets either the games or the error message.
 */
package com.sollezo.baseball.mlb.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.baseball.repositories.LeagueItem
import com.sollezo.core.models.ResponseHandler
import kotlinx.coroutines.launch
import java.util.Date

/**
 * onResponse runs on the main thread; a failure comes as ResponseHandler(null, message).
 */
class StatsApiViewModel(private val statsApiRepository: StatsApiRepository) : ViewModel() {

    fun getSchedule(gamePksList: List<String>, onResponse: (ResponseHandler<List<MLBGame>>) -> Unit) {
        viewModelScope.launch {
            onResponse(
                try {
                    ResponseHandler(statsApiRepository.getSchedule(gamePks = gamePksList))
                } catch (e: Exception) {
                    // The type argument is spelled out because null gives nothing to infer it
                    // from.
                    ResponseHandler<List<MLBGame>>(null, e.message)
                }
            )
        }
    }

    /**
     * The games of every league on the given day, one schedule request per league, league by
     * league.
     */
    fun getLeagueGames(
        leagues: List<LeagueItem>,
        date: Date,
        onResponse: (ResponseHandler<List<MLBGame>>) -> Unit
    ) {
        viewModelScope.launch {
            onResponse(
                try {
                    // flatMap calls the suspending repository once per league, one league after
                    // another. With two leagues giving 3 and 2 games, the result is 5 games, the
                    // first league's games first. Any one league's failure drops every league's
                    // games.
                    ResponseHandler(leagues.flatMap { league ->
                        statsApiRepository.getSchedule(
                            sportId = league.sportId,
                            leagueIds = league.mlbLeagueIds,
                            date = date
                        )
                    })
                } catch (e: Exception) {
                    ResponseHandler<List<MLBGame>>(null, e.message)
                }
            )
        }
    }
}
