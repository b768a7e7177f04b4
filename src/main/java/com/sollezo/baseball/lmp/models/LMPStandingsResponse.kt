package com.sollezo.baseball.lmp.models

data class LMPStandingsResponse(val response: LMPStandings)

/**
 * The tables of the first half, the second half and the whole season.
 */
data class LMPStandings(
    val first: List<LMPStanding>,
    val second: List<LMPStanding>,
    val general: List<LMPStanding>
)
