/*
 * Holds one team's standings row, with every figure stored as a String. Only priority is mutable,
 * so it can be changed after construction.
 */
package com.sollezo.baseball.lmp.models

data class LMPTeamPoints(val id: String,
                         val name: String,
                         val team_name: String,
                         val percent: String,
                         val run_average: String,
                         val first: String,
                         val second: String,
                         val total: String,
                         var priority: Int,
                         val description: String
)
