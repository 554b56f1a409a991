/*
 * Binds system-status and maintenance handling. SystemStatusInterceptor wraps the
 * SystemStatusPresenter, and a MaintenanceDisplayer built from the ActivityTracker serves as
 * maintenance.MaintenanceNavigator. The maintenance presenter combines the outage use case, a
 * navigator and the rendering scheduler. The status API is created from the Retrofit instance
 * qualified as NetworkModule.PRIMARY.
 */
package app.di

import app.activity.ActivityTracker
import app.maintenance.MaintenancePresenter
import app.maintenance.MaintenancePresenterImpl
import app.outage.GetOutageInfoUseCase
import app.sessionstatus.SystemStatusPresenter
import io.reactivex.Scheduler
import dagger.Module
import dagger.Provides
import maintenance.MaintenanceDisplayer
import maintenance.MaintenanceNavigator
import javax.inject.Named
import retrofit2.Retrofit
import systemstatus.SystemStatusInterceptor
import systemstatus.SystemStatusRepository

@Module
class SystemStatusModule {

    @Provides
    fun provideSystemStatusInterceptor(systemStatusNavigationInterceptor: SystemStatusPresenter): SystemStatusInterceptor {
        return SystemStatusInterceptor(systemStatusNavigationInterceptor)
    }

    @Provides
    fun provideCurrentActivityTracker(currentActivityProvider: ActivityTracker): MaintenanceNavigator {
        return MaintenanceDisplayer(currentActivityProvider)
    }

    /**
     * The navigator type here is app.maintenance.MaintenanceNavigator, not the
     * maintenance.MaintenanceNavigator provided above. It needs its own binding.
     */
    @Provides
    fun provideMaintenancePresenter(
        getOutageInfoUseCase: GetOutageInfoUseCase,
        navigator: app.maintenance.MaintenanceNavigator,
        @RenderingScheduler renderingScheduler: Scheduler
    ): MaintenancePresenter = MaintenancePresenterImpl(getOutageInfoUseCase, navigator, renderingScheduler)

    @Provides
    fun provideSystemStatusRepository(@Named(NetworkModule.PRIMARY) retrofit: Retrofit): SystemStatusRepository =
        retrofit.create(SystemStatusRepository::class.java)

}
