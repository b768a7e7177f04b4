/*
 * Lists the supported leagues as enum constants.
 */
package com.sollezo.baseball.repositories

/**
 * Each constant wraps one LeagueItem built from a name, an abbreviation, a logo URL, a list of id
 * strings and two further strings, all read through leagueItem; values() returns them in
 * declaration order.
 */
enum class BMBaseballLeague(val leagueItem: LeagueItem) {
    MLB_LEAGUE(LeagueItem("Major League Baseball ","MLB",
        "https://assets.example/baseball/leagues/mlb_logo.png", listOf("103", "104"),"1","2020")),
    LMP_LEAGUE( LeagueItem("Liga Mexicana del Pacífico","LMP",
        "https://assets.example/baseball/leagues/lmp_logo.png", listOf("132"),"17","2020")),
    LMB_LEAGUE(LeagueItem("Liga Mexicana de Béisbol", "LMB",
        "https://assets.example/baseball/leagues/lmb_logo.png",listOf("125"),"11","2019")),
    CS_LEAGUE(LeagueItem("Serie del caribe", "CS",
        "https://assets.example/baseball/leagues/cs_logo.png", listOf("162"),"17","2020"))
}
