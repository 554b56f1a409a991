/*
 * Exposes the EOLApplication given to the constructor as the singleton Context, and wraps it in a
 * ContextReceiverRegistrar for ReceiverRegistrar, so this module must be built with the
 * application instance.
 */
package app.di

import android.content.Context
import app.ui.support.ContextReceiverRegistrar
import app.ui.support.ReceiverRegistrar
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import nz.co.selvovik.EOLApplication

@Module
internal class ApplicationModule(private val application: EOLApplication) {
    @Provides
    @Singleton
    fun getApplication(): Context {
        return application
    }

    @Provides
    @Singleton
    fun provideConfigProvider() : ReceiverRegistrar {
        return ContextReceiverRegistrar(application)
    }
}
