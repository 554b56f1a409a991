/*
 * Emits the current map of bill download states, then polls again whenever a download ID changes,
 * a download completes, or the first fetched map already holds a success. Each trigger starts a
 * one-second poll on the injected scheduler that stops at the first map containing a Success,
 * emits one more fresh map and then stays open. A new trigger cancels the running poll through
 * switchMap.
 */
package billdownload

import bill.download.BillDownloadIdSource
import bill.download.BillDownloadMapSource
import io.BillDownloadId
import io.Result as BillDownloadState
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.TimeUnit

internal class BillDownloadStatesRepository(
    private val watchBillDownloadIdChangeEvents: CleanupSource,
    private val watchBillDownloadCompletedAgent: BillDownloadIdSource,
    private val billDownloadStatesProvider: () -> Single<Map<BillDownloadId, BillDownloadState>>,
    private val pollingScheduler: Scheduler
) : BillDownloadMapSource {

    /**
     * The provider is called here once for the startWith value and once for the initial check,
     * plus once on every poll tick.
     */
    override fun getBillDownloadMap(): Observable<Map<BillDownloadId, BillDownloadState>> {
        // watch download changes to determine when to start new poll
        return watchDownloadChanges()
            .mergeWith(
                billDownloadStatesProvider()
                    .toObservable()
                    .switchMap { statesMap ->
                        if (statesMap.hasCompletedDownload()) Observable.just(Unit)
                        else Observable.empty()
                    }
            )
            // check states periodically and return when downloads are completed or errored
            .switchMap {
                // An initial delay of 0 makes the first fetch happen at once. The completion
                // handler of the three-function flatMap replaces completion with one more fetch
                // followed by never(), so this inner stream never completes on its own.
                Observable.interval(0, POLL_PERIOD_MILLIS, TimeUnit.MILLISECONDS, pollingScheduler)
                    .flatMapSingle { billDownloadStatesProvider() }
                    .takeUntil { it.hasCompletedDownload() }
                    .flatMap(
                        { onNextResult -> Observable.just(onNextResult) },
                        { onErrorThrowable -> Observable.error<Map<BillDownloadId, BillDownloadState>>(onErrorThrowable) }
                    ) { billDownloadStatesProvider().toObservable().concatWith(Observable.never()) }
            }
            .startWith(billDownloadStatesProvider().toObservable())
    }

    /**
     * @return an observable that emits when a bill download ID changes or a bill download completes
     */
    private fun watchDownloadChanges(): Observable<Unit> =
        watchBillDownloadIdChangeEvents.observeCleanup()
            .mergeWith(watchBillDownloadCompletedAgent.getBillDownloadIds().map { })

    /**
     * An empty map counts as not completed; otherwise any Success value ends the current poll.
     */
    private fun Map<BillDownloadId, BillDownloadState>.hasCompletedDownload(): Boolean =
        if (isEmpty()) false else values.any { state -> state is BillDownloadState.Success }

    companion object {
        private const val POLL_PERIOD_MILLIS = 1000L
    }
}
