package com.sollezo.exchanges.di

import com.sollezo.core.di.SOLLEZO_API
import com.sollezo.core.di.TEAM_ID
import com.sollezo.exchanges.datasources.BMExchangesDataSource
import com.sollezo.exchanges.models.BMExchangeEvent
import com.sollezo.exchanges.repositories.BMExchangeRepository
import com.sollezo.exchanges.repositories.BMExchangeRepositoryImpl
import com.sollezo.exchanges.viewmodels.BMExchangeEventViewModel
import com.sollezo.exchanges.viewmodels.BMExchangeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Exchanges definitions; relies on the core module for the Sollezo Retrofit, the team id and
 * SollezoCoreDatabase.
 */
fun getSollezoExchangeModule(): Module = module {

    single { get<Retrofit>(named(SOLLEZO_API)).create(BMExchangesDataSource::class.java) }

    single<BMExchangeRepository> { BMExchangeRepositoryImpl(get<Int>(named(TEAM_ID)), get(), get()) }

    viewModel { BMExchangeViewModel(get(), get(), get()) }

    // BMExchangeActivity hands its event as parametersOf("event" to event).
    viewModel { (pair: Pair<String, BMExchangeEvent>) ->
        BMExchangeEventViewModel(pair.second, get(), get())
    }
}
