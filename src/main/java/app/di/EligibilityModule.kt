/*
 * Wires EligibilityApi, built from the graph's shared Retrofit, into an EligibilityRepository
 * together with an RxMapCache-backed cache data source, a SiteSelector and the account cache
 * invalidation stream. The repository is exposed as EligibilityProvider, and
 * EligibilityDeepLinkHandler reads it, navigating through DeepLinkNavigator on the rendering
 * scheduler.
 */
package app.di

import app.deeplink.DeepLinkNavigator
import app.deeplink.EligibilityDeepLinkHandler
import app.cache.RxMapCache
import app.eligibility.EligibilityApi
import app.eligibility.EligibilityCacheDataSource
import app.eligibility.EligibilityRepository
import app.eligibility.EligibilityWidgetRepository
import dagger.Module
import dagger.Provides
import deeplink.DeepLinkHandler
import deeplink.EligibilityProvider
import io.reactivex.Observable
import io.reactivex.Scheduler
import retrofit2.Retrofit
import site.selection.SiteRepository
import site.selection.SiteSelector

/**
 * The eligibility check that a deep link passes before it opens its screen: the API, the cached
 * repository and the handler.
 */
@Module
class EligibilityModule {

    @Provides
    fun provideEligibilityApi(retrofit: Retrofit): EligibilityApi = retrofit.create(EligibilityApi::class.java)

    /**
     * AppScope makes this method run once per graph, so every deep-link handler reads the same
     * RxMapCache. Without the scope, each injection would start with an empty cache of its own.
     */
    @Provides
    @AppScope
    fun provideEligibilityRepository(
        eligibilityApi: EligibilityApi,
        siteRepository: SiteRepository,
        accountCacheInvalidationEvents: Observable<Unit>
    ): EligibilityProvider = EligibilityRepository(
        EligibilityCacheDataSource(RxMapCache()),
        EligibilityWidgetRepository(eligibilityApi),
        SiteSelector(siteRepository),
        accountCacheInvalidationEvents
    )

    /**
     * Unscoped, so each injection gets a new handler, but every handler shares the scoped
     * EligibilityProvider above.
     */
    @Provides
    fun provideDeepLinkHandler(
        eligibilityProvider: EligibilityProvider,
        deepLinkNavigator: DeepLinkNavigator,
        @RenderingScheduler renderingScheduler: Scheduler
    ): DeepLinkHandler = EligibilityDeepLinkHandler(eligibilityProvider, deepLinkNavigator, renderingScheduler)
}
