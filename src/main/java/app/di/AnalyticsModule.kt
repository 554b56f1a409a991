/*
 * Binds the analytics interfaces to implementations built from the application Context. The three
 * scoped bindings are shared, and the AnalyticsLogger is passed into the ScreenNavigator, so
 * screen views and events go through one tracker instance.
 */
package app.di

import analytics.AnalyticsConsumer
import analytics.AnalyticsLogger
import analytics.ErrorHandler
import analytics.ScreenNavigator
import android.content.Context
import app.analytics.firebase.CrashlyticsErrorReporter
import app.analytics.firebase.FirebaseAnalyticsHolder
import app.analytics.firebase.FirebaseAnalyticsTracker
import app.analytics.firebase.ScreenViewTracker
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AnalyticsModule {
    @Provides
    @Singleton
    fun provideAnalyticsEventTracker(context: Context): AnalyticsLogger {
        return FirebaseAnalyticsTracker(context)
    }

    /**
     * Takes the scoped AnalyticsLogger as a dependency, so it needs no second tracker of its own.
     */
    @Provides
    @Singleton
    fun provideLoggingAnalyticsTracker(
        context: Context,
        analyticsEventTracker: AnalyticsLogger
    ): ScreenNavigator {
        return ScreenViewTracker(
            context, analyticsEventTracker
        )
    }

    @Provides
    @Singleton
    fun provideAppInfoProvider(context: Context): AnalyticsConsumer {
        return FirebaseAnalyticsHolder(context)
    }

    /**
     * Unscoped, so each injection creates a new CrashlyticsErrorReporter.
     */
    @Provides
    fun provideErrorHandler(): ErrorHandler = CrashlyticsErrorReporter()
}
