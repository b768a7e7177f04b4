/*
 * Registers with Koin one shared Retrofit client for the team routes and four view models, each
 * built from the team id and that client. A Retrofit instance named SOLLEZO_API and an Int named
 * TEAM_ID must be defined in another loaded module; otherwise Koin throws when a definition is
 * first resolved.
 */
package com.sollezo.teams.di

import com.sollezo.core.di.SOLLEZO_API
import com.sollezo.core.di.TEAM_ID
import com.sollezo.teams.datasources.BMTeamDataSource
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import com.sollezo.teams.viewmodels.MediaDetailedViewModel
import com.sollezo.teams.viewmodels.MediaViewModel
import com.sollezo.teams.viewmodels.RosterViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The team's data source and view models; the Sollezo API and the team id come from the core
 * module.
 */
fun getSollezoTeamModule(): Module = module {

    single { get<Retrofit>(named(SOLLEZO_API)).create(BMTeamDataSource::class.java) }

    viewModel { MediaViewModel(get(named(TEAM_ID)), get()) }

    viewModel { MediaDetailedViewModel(get(named(TEAM_ID)), get()) }

    viewModel { CalendarMatchesViewModel(get(named(TEAM_ID)), get()) }

    viewModel { RosterViewModel(get(named(TEAM_ID)), get()) }
}
