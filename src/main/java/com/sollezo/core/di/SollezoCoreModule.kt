package com.sollezo.core.di

import androidx.room.Room
import com.sollezo.core.R
import com.sollezo.core.datasources.SollezoDataSource
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Qualifier of the Sollezo back end's Retrofit: get<Retrofit>(named(SOLLEZO_API)).
 */
const val SOLLEZO_API = "SOLLEZO_API"

/**
 * Qualifier of the team id (Int): get<Int>(named(TEAM_ID)).
 */
const val TEAM_ID = "TEAM_ID"

/**
 * The core's definitions: the back end's Retrofit, the team id, the core database, the account
 * data source and the core view models.
 */
fun getSollezoCoreModule(teamId: Int): Module = module {
    single(named(SOLLEZO_API)) {
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.sollezo_api_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    single(named(TEAM_ID)) { teamId }
    single {
        Room.databaseBuilder(
            androidContext(),
            SollezoCoreDatabase::class.java,
            SollezoCoreDatabase.DATABASE_NAME
        ).build()
    }
    single { get<Retrofit>(named(SOLLEZO_API)).create(SollezoDataSource::class.java) }
    viewModel { AccountViewModel(get(), get(), get(named(TEAM_ID))) }
    viewModel { SollezoDialogViewModel() }
}
