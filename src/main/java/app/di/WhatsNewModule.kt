/*
 * Wires the What's New feature, starting with an API created from the unqualified Retrofit. A
 * remote source wraps that API, and a local source wraps a two-hour expiring cache that also
 * clears on account invalidation events. A repository combines the two, and a presenter renders on
 * the @RenderingScheduler and navigates through a displayer that follows the current activity.
 * Nothing here is scoped, so each injection builds a new chain.
 */
package app.di

import dagger.Module
import dagger.Provides

import analytics.ErrorHandler
import app.activity.ActivityTracker
import app.cache.RxMapCache
import app.feature.whatsnew.WhatsNewApi
import app.feature.whatsnew.WhatsNewCache
import app.feature.whatsnew.WhatsNewLocalDataSource
import app.feature.whatsnew.WhatsNewRemoteDataSource
import app.feature.whatsnew.WhatsNewRemoteSource
import app.feature.whatsnew.WhatsNewRepository
import app.feature.whatsnew.WhatsNewRepositoryImpl
import app.whatsnew.WhatsNewDisplayer
import app.whatsnew.WhatsNewListener
import cache.KeyedCache
import cache.ttl.ExpiringMapCache
import cache.withInvalidation
import io.reactivex.Scheduler
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList
import retrofit2.Retrofit
import whatsnew.presentation.WhatsNewPresenter

@Module
class WhatsNewModule {

    /**
     * The unqualified Retrofit is NetworkModule's token-carrying client on the secondary base URL.
     */
    @Provides
    fun provideWhatsNewApi(retrofit: Retrofit): WhatsNewApi = retrofit.create(WhatsNewApi::class.java)

    /**
     * Named arguments map navigator and errorReporter onto the WhatsNewListener and ErrorHandler
     * bindings.
     */
    @Provides
    fun provideWhatsNewPresenter(
        whatsNewRepository: WhatsNewRepository,
        whatsNewNavigator: WhatsNewListener,
        errorReporter: ErrorHandler,
        @RenderingScheduler renderingScheduler: Scheduler
    ): WhatsNewPresenter {
        return WhatsNewPresenter(
            whatsNewRepository = whatsNewRepository,
            navigator = whatsNewNavigator,
            errorReporter = errorReporter,
            renderingScheduler = renderingScheduler
        )
    }

    @Provides
    fun provideWhatsNewLocalDataSource(
        cache: KeyedCache<String, WhatsNewList>
    ): WhatsNewCache {
        return WhatsNewLocalDataSource(cache)
    }

    /**
     * WhatsNewDisplayer gets the ActivityTracker, from which it can reach the current activity.
     */
    @Provides
    fun provideWhatsNewNavigator(currentActivityProvider: ActivityTracker): WhatsNewListener = WhatsNewDisplayer(currentActivityProvider)

    @Provides
    fun provideWhatsNewRemoteDataSource(
        whatsNewApi: WhatsNewApi
    ): WhatsNewRemoteSource {
        return WhatsNewRemoteDataSource(whatsNewApi)
    }

    /**
     * The local and remote sources are passed by name, so swapping their order cannot mix them up.
     */
    @Provides
    fun provideWhatsNewRepository(
        whatsNewLocalDataSource: WhatsNewCache,
        whatsNewRemoteDataSource: WhatsNewRemoteSource
    ): WhatsNewRepository {
        return WhatsNewRepositoryImpl(
            localDataSource = whatsNewLocalDataSource,
            remoteDataSource = whatsNewRemoteDataSource
        )
    }

    /**
     * A TTL of 7200 seconds is two hours. withInvalidation ties the cache to the unqualified
     * Observable<Unit> of account invalidation events. Being unscoped, each injection builds a
     * new, empty RxMapCache.
     */
    @Provides
    fun provideWhatsNewCache(
        accountCacheInvalidationEvents: io.reactivex.Observable<Unit>
    ): KeyedCache<String, WhatsNewList> {
        val cache = ExpiringMapCache<String, WhatsNewList>(
            ttlSeconds = 7200L,
            cache = RxMapCache()
        )
        return cache.withInvalidation(accountCacheInvalidationEvents)
    }
}
