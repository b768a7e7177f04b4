package com.sollezo.tickets.di

import com.sollezo.core.di.SOLLEZO_API
import com.sollezo.core.di.TEAM_ID
import com.sollezo.tickets.datasources.SollezoTicketsDataSource
import com.sollezo.tickets.viewmodels.EventsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Qualifier of the team name that titles the events screen.
 */
const val TICKETS_TEAM_NAME = "TICKETS_TEAM_NAME"

/**
 * The tickets data source and view model; the Sollezo API and the team id come from the core
 * module.
 *
 * @param teamName shown as the title of the events screen's own toolbar.
 */
fun getSollezoTicketsModule(teamName: String): Module = module {

    single(named(TICKETS_TEAM_NAME)) { teamName }

    single { get<Retrofit>(named(SOLLEZO_API)).create(SollezoTicketsDataSource::class.java) }

    viewModel { EventsViewModel(get(named(TEAM_ID)), get()) }
}
