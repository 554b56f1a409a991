/*
 * Binds the site-selection and profile graph. Retrofit yields BillingAccountsApi and ProfileApi,
 * which ApiSiteRemoteDataSource combines with a Scheduler. An expiring SelectedSite cache backs
 * CachedSiteDataSource, and SiteRepositoryImpl joins the local and remote sides; the repository is
 * also handed out as LicensesEventSource. The module also binds Trigger, an ActionTrigger typed as
 * Syncable, and UpdateFlagApi. The class is internal, so only its own Kotlin module can refer to
 * it.
 */
package app.di

import app.cache.RxSingleCache
import app.core.network.Resettable
import app.core.network.Syncable
import app.events2.Trigger
import app.events2.TriggerImpl
import app.network.ActionTrigger
import io.reactivex.Scheduler
import cache.SingleItemCache
import cache.ttl.ExpiringCache
import app.licenses.ui.LicensesEventSource
import dagger.Module
import dagger.Provides
import site.selection.SiteLocalDataSource
import site.selection.CachedSiteDataSource
import site.selection.SiteRemoteDataSource
import site.selection.ApiSiteRemoteDataSource
import site.selection.SiteRepository
import site.selection.SiteRepositoryImpl
import siteselection.SelectedSite
import updateflag.UpdateFlagApi
import nz.co.sydedex.feature.account.profile.api.BillingAccountsApi
import nz.co.sydedex.feature.account.profile.api.ProfileApi
import retrofit2.Retrofit

@Module
internal class ProfileModule2 {

    @Provides
    fun provideBillingAccountsApi(retrofit: Retrofit): BillingAccountsApi {
        return retrofit.create(BillingAccountsApi::class.java)
    }

    /**
     * The ttlSeconds value of 7200L works out to two hours.
     */
    @Provides
    fun provideProfileCache(): SingleItemCache<SelectedSite> {
        // Keyed separately from LpgModule's Boolean cache by its type argument. A fresh
        // RxSingleCache is wrapped on each call.
        return ExpiringCache(ttlSeconds = 7200L, cache = RxSingleCache())
    }

    /**
     * ActionTrigger is exposed as both Resettable and Syncable. provideNotificationService is
     * unscoped, so each of these requests builds its own ActionTrigger.
     */
    // Not a binding: UsageFeatureModule binds the one app-wide ActionTrigger and Resettable.
    fun provideRefreshWidgetsNotifications(notificationService: ActionTrigger): Resettable {
        return notificationService
    }

    /**
     * Returns the repository itself as LicensesEventSource rather than a wrapper.
     */
    @Provides
    fun provideSiteSelector(siteRepository: SiteRepository): LicensesEventSource {
        return siteRepository
    }

    /**
     * Unscoped, so each presenter that asks for a Trigger, such as the two in AlraVoModule2, gets
     * its own TriggerImpl.
     */
    @Provides
    fun provideInvalidateDashboardWidgetsService(): Trigger {
        return TriggerImpl()
    }

    /**
     * Returns the given ActionTrigger unchanged, typed as Syncable.
     */
    @Provides
    fun provideNotificationsUpdater(notificationService: ActionTrigger): Syncable {
        return notificationService
    }

    @Provides
    fun provideProfileApi(retrofit: Retrofit): ProfileApi {
        return retrofit.create(ProfileApi::class.java)
    }

    // Not a binding: UsageFeatureModule binds the one app-wide ActionTrigger.
    fun provideNotificationService(): ActionTrigger {
        return ActionTrigger()
    }

    @Provides
    fun provideProfileLocalDataSource(cache: SingleItemCache<SelectedSite>): SiteLocalDataSource {
        return CachedSiteDataSource(cache)
    }

    @Provides
    fun provideProfileRemoteDataSource(
        accountApi: BillingAccountsApi, profileApi: ProfileApi, networkScheduler: Scheduler
    ): SiteRemoteDataSource {
        return ApiSiteRemoteDataSource(accountApi, profileApi, networkScheduler)
    }

    /**
     * Unscoped, so each injection of SiteRepository, including the one through
     * provideSiteSelector, builds a new SiteRepositoryImpl with a new local data source and cache.
     */
    @Provides
    fun provideProfileRepository(
        localDataSource: SiteLocalDataSource,
        remoteDataSource: SiteRemoteDataSource
    ): SiteRepository {
        return SiteRepositoryImpl(localDataSource, remoteDataSource)
    }

    @Provides
    fun provideServiceApi(retrofit: Retrofit): UpdateFlagApi {
        return retrofit.create(UpdateFlagApi::class.java)
    }
}
