package com.sollezo.baseball.viewmodels

import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.baseball.repositories.LeagueItem

/**
 * Starts each league's standings load: LMP from the LMP API, the others from the stats API. Each
 * load posts into the view model's standingsByLeague when it ends.
 */
suspend fun fetchStandingsByLeague(
    viewModel: StandingsViewModel,
    leagues: List<LeagueItem>,
    seasonId: String
) {
    leagues.forEach { league ->
        if (league.shortName == BMBaseballLeague.LMP_LEAGUE.leagueItem.shortName) {
            viewModel.getLMPStandings()
        } else {
            viewModel.getStandings(league, seasonId)
        }
    }
}
