package com.base.app

import android.app.Application
import android.content.Context
import app.di.modules.ModuleConfigurator
import app.di.modules.ModuleInstaller
import app.di.modules.ModuleStepFour
import app.di.modules.NetworkDefinitionHolder
import app.di.modules.SingleFactory4
import app.di.modules.SingleFactoryOne
import app.di.modules.SingleFactoryThree
import app.di.modules.SingleFactoryTwo
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The one Application of the app: it starts Koin with every module and definition of app/di/modules.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Koin's context is process-wide; a second Application in one process (tests) starts it anew.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(listOf(module(moduleDeclaration = ModuleConfigurator), module(moduleDeclaration = ModuleInstaller),
                ModuleStepFour, networkModule))
        }
    }

    /** The app's part of accepting the agreement (the splash stores the acceptance first): nothing waits for it. */
    fun agreeAndInit() {
    }

    fun context(): Context = applicationContext

    companion object {
        lateinit var instance: App

        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        /** The definition classes of app/di/modules, registered as singles. */
        private val networkModule = module {
            single(definition = SingleFactory4)
            single(definition = NetworkDefinitionHolder)
            single(definition = SingleFactoryOne.INSTANCE)
            single(definition = SingleFactoryTwo.INSTANCE)
            single(definition = SingleFactoryThree.INSTANCE)
        }
    }
}
