/*
 * Wires bill downloads onto Android's DownloadManager, with every download record kept in one
 * SharedPreferences-backed notifying cache keyed by BillDownloadId. A Long-keyed view of that same
 * cache lets the completion source turn DownloadManager's numeric ids back into records. The
 * downloader and the list source both take the DownloadManager and the record cache. The state
 * watcher merges the cache's invalidation stream, completion events and a fresh query of the list
 * source, and the ChangeTracker repository wraps that watcher. The cache is the only singleton
 * here, so every other object is built anew for each injection but shares that store.
 */
package app.di

import dagger.Module
import dagger.Provides

import android.app.DownloadManager
import android.content.Context
import app.billdownload.state.BillDownloadStatesRepository
import app.ui.support.ReceiverRegistrar
import bill.download.BillDownloadIdSource
import bill.download.BillDownloadListSource
import bill.download.BillDownloadMapSource
import bill.download.BillDownloader
import bills.download.AuthenticatedBillDownloadProvider
import bills.download.BillDownloadUrlProvider
import cache.KeyedCache
import cache.NotifyingKeyedCache
import changes.ChangeTracker
import billdownload.BillDownloadRecord
import billdownload.SharedPrefsBillStore
import billdownload.createEntityStore
import javax.inject.Singleton
import billdownload.BillDownloadStatesRepository as BillDownloadStatesWatcher
import billdownload.BillDownloadsSource
import billdownload.CleanupSource
import billdownload.DownloadCompletionSource
import billdownload.BillDownloader as DownloadManagerBillDownloader
import io.reactivex.schedulers.Schedulers
import io.BillDownloadId
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import providers.AndroidBillDownloadUrlProvider

@Module
internal class BillDownloadModule {
    /**
     * buildDownloadUrl is passed as a function reference, so the URI is resolved at each request, not once
     * here.
     */
    @Provides
    fun provideBillDownloadRequestProvider(
            authenticationProvider: GenesisAuthenticationProvider,
            billDownloadUriProvider: BillDownloadUrlProvider
    ) = AuthenticatedBillDownloadProvider(authenticationProvider, billDownloadUriProvider::buildDownloadUrl)

    /**
     * Unscoped, so each injection builds a new AndroidBillDownloadUrlProvider from the Context.
     */
    @Provides
    fun provideBillDownloadUriProvider(context: Context): BillDownloadUrlProvider = AndroidBillDownloadUrlProvider(context)

    /**
     * One store of bill download records, kept in SharedPreferences; its change events drive the
     * download state watcher, so every user gets this one instance.
     */
    @Provides
    @Singleton
    fun provideChangeAwareBillDownloadIdCache(context: Context): NotifyingKeyedCache<BillDownloadId, BillDownloadRecord> =
            NotifyingKeyedCache(SharedPrefsBillStore(context.getSharedPreferences("bill_downloads", Context.MODE_PRIVATE)))

    /**
     * Returns the singleton itself under the narrower KeyedCache type. Writes through this binding
     * therefore reach the same NotifyingKeyedCache instance whose invalidationEvents feed the
     * CleanupSource.
     */
    @Provides
    fun provideBillDownloadIdCache(
            changeAwareBillDownloadIdCache: NotifyingKeyedCache<BillDownloadId, BillDownloadRecord>
    ): KeyedCache<BillDownloadId, BillDownloadRecord> = changeAwareBillDownloadIdCache

    /**
     * The same records, looked up by the Android download id.
     */
    @Provides
    fun provideAndroidDownloadIdCache(
            billDownloadIdCache: KeyedCache<BillDownloadId, BillDownloadRecord>
    ): KeyedCache<Long, BillDownloadRecord> = billDownloadIdCache.createEntityStore()

    /**
     * getSystemService returns a nullable value, and the non-null cast throws if no download
     * service is available.
     */
    @Provides
    fun provideDownloadManager(context: Context): DownloadManager {
        return context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    /**
     * Reads against the same record cache the downloader writes to.
     */
    @Provides
    fun provideBillDownloadStatesAgent(
            downloadManager: DownloadManager,
            billDownloadIdCache: KeyedCache<BillDownloadId, BillDownloadRecord>
    ): BillDownloadListSource =
            BillDownloadsSource(downloadManager, billDownloadIdCache)

    @Provides
    fun provideBillDownloadAgent(
            downloadManager: DownloadManager,
            httpHeaderProvider: StringMapProvider,
            billDownloadRequestProvider: AuthenticatedBillDownloadProvider,
            billDownloadIdCache: KeyedCache<BillDownloadId, BillDownloadRecord>
    ): BillDownloader =
            DownloadManagerBillDownloader(
                    downloadManager,
                    billDownloadRequestProvider,
                    httpHeaderProvider::getValues,
                    billDownloadIdCache
            )

    /**
     * Takes the Long-keyed view so that completion broadcasts, which carry DownloadManager ids,
     * resolve to bill records.
     */
    @Provides
    fun provideAndroidDownloadCompletedAgent(
            broadcastRegister: ReceiverRegistrar,
            androidDownloadIdCache: KeyedCache<Long,
                    BillDownloadRecord>
    ): BillDownloadIdSource {
        return DownloadCompletionSource(broadcastRegister, androidDownloadIdCache)
    }

    /**
     * A new anonymous CleanupSource is built on each injection. Each one returns the
     * invalidationEvents stream of the single shared cache.
     */
    @Provides
    fun provideBillDownloadIdChangeEvents(
            changeAwareBillDownloadIdCache: NotifyingKeyedCache<BillDownloadId,
                    BillDownloadRecord>
    ): CleanupSource {
        return object : CleanupSource {
            override fun observeCleanup(): io.reactivex.Observable<Unit> {
                return changeAwareBillDownloadIdCache.invalidationEvents
            }
        }
    }

    /**
     * Depends on the BillDownloadMapSource below, so each repository gets its own newly built
     * watcher.
     */
    @Provides
    fun provideBillDownloadStatesObservable(watchBillDownloadStatesAgent: BillDownloadMapSource): ChangeTracker =
            BillDownloadStatesRepository(watchBillDownloadStatesAgent)

    /**
     * The three sources arrive in the order the watcher's constructor takes them: cleanup events,
     * completion ids, then the list query.
     */
    @Provides
    fun provideWatchBillDownloadStatesAgent(
            watchBillDownloadIdChangeEvents: CleanupSource,
            watchBillDownloadCompletedAgent: BillDownloadIdSource,
            getBillDownloadStatesAgent: BillDownloadListSource
    ): BillDownloadMapSource {
        // getBillDownloads is passed by reference so states are queried again on each use.
        // The work runs on the computation scheduler, not the io one bound in NetworkModule.
        return BillDownloadStatesWatcher(
                watchBillDownloadIdChangeEvents,
                watchBillDownloadCompletedAgent,
                getBillDownloadStatesAgent::getBillDownloads,
                Schedulers.computation()
        )
    }
}
