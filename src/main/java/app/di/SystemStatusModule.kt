package app.di

import app.activity.ActivityTracker
import app.sessionstatus.SystemStatusPresenter
import dagger.Module
import dagger.Provides
import maintenance.MaintenanceDisplayer
import maintenance.MaintenanceNavigator
import systemstatus.SystemStatusInterceptor

@Module
class SystemStatusModule {

    /**
     * Unscoped: each injection wraps the injected SystemStatusPresenter in a new interceptor.
     */
    @Provides
    fun provideSystemStatusInterceptor(systemStatusNavigationInterceptor: SystemStatusPresenter): SystemStatusInterceptor {
        return SystemStatusInterceptor(systemStatusNavigationInterceptor)
    }

    /**
     * MaintenanceNavigator is satisfied by MaintenanceDisplayer built over the injected
     * ActivityTracker.
     */
    @Provides
    fun provideCurrentActivityTracker(currentActivityProvider: ActivityTracker): MaintenanceNavigator {
        return MaintenanceDisplayer(currentActivityProvider)
    }

}
