package com.sollezo.core.lifecycle

import android.content.Context
import com.sollezo.core.di.getSollezoCoreModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/**
 * Starts Koin with the core module, then [modules] and the app's [externalModules].
 */
fun startSollezo(
    context: Context,
    teamId: Int,
    modules: List<Module>,
    externalModules: List<Module>
) {
    val allModules = listOf(getSollezoCoreModule(teamId)) + modules + externalModules
    startKoin {
        androidContext(context)
        this.modules(allModules)
    }
}
