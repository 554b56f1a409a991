/*
 * Wires the usage-event tracking chain: Retrofit creates the EventApi, UsageRepositoryImpl wraps
 * it, and UsageEventTracker combines that repository with the lifecycle and authentication
 * services. The same tracker is then also exposed as GdwAnalytics, so both types resolve to one
 * object.
 */
package app.di

import lifecycle.LifecycleService
import app.usage3.EventApi
import app.usage3.UsageEventTracker
import app.usage3.UsageRepository
import app.usage3.UsageRepositoryImpl
import analytics.GdwAnalytics
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import retrofit2.Retrofit

@Module
internal class GdwModule {
    /**
     * No new object is built; the injected tracker itself is returned under the GdwAnalytics type.
     */
    @Provides
    @Singleton
    fun provideLifecycleHandler(gdwController: UsageEventTracker)
            : GdwAnalytics = gdwController

    @Provides
    @AppScope
    fun provideGdwApi(retrofit: Retrofit): EventApi =
        retrofit.create(EventApi::class.java)

    @AppScope
    @Provides
    fun provideGdwController(
        lifecycleService: LifecycleService,
        gdwRepository: UsageRepository,
        authenticationProvider: GenesisAuthenticationProvider
    ): UsageEventTracker = UsageEventTracker(lifecycleService,  gdwRepository, authenticationProvider)

    @AppScope
    @Provides
    fun provideGdwRepository(apiInterface: EventApi): UsageRepository =
        UsageRepositoryImpl(apiInterface)

}
