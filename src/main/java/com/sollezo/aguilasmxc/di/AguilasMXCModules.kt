/*
 * Declares the app's own Koin bindings. There are two view models, each created through the
 * viewModel DSL for its owner, and one radio session repository kept as a single instance.
 */
package com.sollezo.aguilasmxc.di

import com.sollezo.aguilasmxc.repositories.RadioSessionRepository
import com.sollezo.aguilasmxc.repositories.RadioSessionRepositoryImpl
import com.sollezo.aguilasmxc.viewmodels.AguilasCalendarViewModel
import com.sollezo.aguilasmxc.viewmodels.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Includes all modules for the App
 */
val aguilasMxcModules = module {

        viewModel { MainViewModel() }

        viewModel { AguilasCalendarViewModel() }

        // get() takes the context from Koin, so a context must be registered before this
        // repository is first requested.
        single<RadioSessionRepository> { RadioSessionRepositoryImpl(context = get()) }

    }
