package com.sollezo.baseball.lmp.models

/**
 * One team's row of an LMP standings table. pts is not sent by the API: it starts at 0 and the
 * standings view model sets the second half's position points.
 */
data class LMPStanding(
    val id: String,
    val name: String,
    val wins: Int,
    val losses: Int,
    val percent: String,
    val gb: String,
    var pts: Float = 0f
)
