package com.sollezo.baseball.di

import com.sollezo.baseball.R
import com.sollezo.baseball.datasource.BMBaseballDataSource
import com.sollezo.baseball.lmp.datasources.LMPDataSourceV3
import com.sollezo.baseball.mlb.datasources.StatsApiDataSource
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.baseball.mlb.repositories.StatsApiRepositoryImpl
import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel
import com.sollezo.baseball.models.BMBaseballConfiguration
import com.sollezo.baseball.models.BMBaseballLeagueNotificationSettings
import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.baseball.viewmodels.StandingsViewModel
import com.sollezo.core.di.SOLLEZO_API
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

const val MLB_STATS_API = "MLB_STATS_API"
const val LMP_API = "LMP_API"

/**
 * Baseball definitions; relies on the core module for the Sollezo Retrofit.
 *
 * @param seasonStandings the team's id at the stats API; also handed to the standings as their
 * season id, where each league's own season is used
 * @param leagues the leagues shown in standings and results, in this order
 * @param notificationSettings the topics offered in the notification settings
 */
fun getSollezoBaseballModule(
    seasonStandings: Int,
    leagues: List<BMBaseballLeague>,
    notificationSettings: BMBaseballLeagueNotificationSettings
): Module = module {

    single {
        BMBaseballConfiguration(seasonStandings, leagues.map { it.leagueItem }, notificationSettings)
    }

    single(named(MLB_STATS_API)) {
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.mlb_stats_api_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    single(named(LMP_API)) {
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.lmp_api_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    single { get<Retrofit>(named(MLB_STATS_API)).create(StatsApiDataSource::class.java) }

    single<StatsApiRepository> { StatsApiRepositoryImpl(get(), seasonStandings.toString()) }

    single { get<Retrofit>(named(SOLLEZO_API)).create(BMBaseballDataSource::class.java) }

    single { get<Retrofit>(named(LMP_API)).create(LMPDataSourceV3::class.java) }

    viewModel { StatsApiViewModel(get()) }

    viewModel { StandingsViewModel(get(), get(), get()) }
}
