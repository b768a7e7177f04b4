/*
 * Starts the shared framework once, when Android creates the app process, by passing it this
 * team's identifier, the feature modules built from library factories and the app's own Koin
 * module. The baseball module gets three leagues, a standings value and a notification setting.
 * Only one line of code depends on the platform's startup order, so every other setting here is
 * plain data.
 */
package com.sollezo.aguilasmxc

import android.app.Application
import com.sollezo.aguilasmxc.di.aguilasMxcModules
import com.sollezo.baseball.di.getSollezoBaseballModule
import com.sollezo.baseball.models.BMBaseballLeagueNotificationSettings
import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.core.lifecycle.startSollezo
import com.sollezo.exchanges.di.getSollezoExchangeModule
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.tickets.di.getSollezoTicketsModule

//Clase que corre toda la app android
class AguilasApplication: Application() {
    override fun onCreate() {
        // The base Application setup must finish before startSollezo runs, so this call comes
        // first.
        super.onCreate()
        // Android calls onCreate before any activity starts, so dependencies registered here are
        // ready for every screen.
        startSollezo(
            context = this,
            teamId = 12,
            modules = listOf(
                getSollezoTeamModule(),
                getSollezoTicketsModule("Aguilas de Mexicali"),
                getSollezoExchangeModule(),
                getSollezoBaseballModule(
                    seasonStandings = 673,
                    leagues = listOf(
                        BMBaseballLeague.LMP_LEAGUE,
                        BMBaseballLeague.LMB_LEAGUE,
                        BMBaseballLeague.MLB_LEAGUE
                    ),
                    notificationSettings = BMBaseballLeagueNotificationSettings.LMP
                )
            ),
            externalModules = listOf(
                aguilasMxcModules
            )
        )
    }
}
