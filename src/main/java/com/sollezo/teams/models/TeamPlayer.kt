package com.sollezo.teams.models

import java.io.Serializable

/**
 * A player (or staff member) of the team. [position] is PITCHER, CATCHER, INFIELD, OUTFIELD or
 * TECHNICAL; [height] is in metres and [weight] in kilograms.
 */
data class TeamPlayer(
    val image: String?,
    val name: String?,
    val position: String?,
    val number: Int,
    val age: Int?,
    val height: Double?,
    val weight: Int?,
    val summerTeam: String?,
    val nationality: String?,
    val throws: String?,
    val bats: String?,
    val instagramUrl: String?,
    val twitterUrl: String?,
) : Serializable
