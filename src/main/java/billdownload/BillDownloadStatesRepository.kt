package billdownload

import bill.download.BillDownloadIdSource
import bill.download.BillDownloadMapSource
import io.BillDownloadId
import io.BillDownloadState
import nb.l_2
import nb.q_2
import nb.r_2
import java.util.concurrent.TimeUnit

internal class BillDownloadStatesRepository(
    private val watchBillDownloadIdChangeEvents: CleanupSource,
    private val watchBillDownloadCompletedAgent: BillDownloadIdSource,
    private val billDownloadStatesProvider: () -> r_2<Map<BillDownloadId, BillDownloadState>>,
    private val pollingScheduler: q_2
) : BillDownloadMapSource {

    /**
     * The provider is called separately for the first check, each poll tick and the final
     * emission, so each call produces its own source.
     */
    override fun getBillDownloadMap(): l_2<Map<BillDownloadId, BillDownloadState>> {
        // watch download changes to determine when to start new poll
        return watchDownloadChanges()
            .Y(
                billDownloadStatesProvider()
                    .z()
                    .r0 { statesMap ->
                        if (statesMap.hasCompletedDownload()) l_2.S(Unit)
                        else l_2.v()
                    }
            )
            // check states periodically and return when downloads are completed or errored
            .r0 {
                // Ticks start with no delay, then every POLL_PERIOD_MILLIS on pollingScheduler;
                // each tick calls the provider again.
                l_2.R(0, POLL_PERIOD_MILLIS, TimeUnit.MILLISECONDS, pollingScheduler)
                    .L { billDownloadStatesProvider() }
                    .t0 { it.hasCompletedDownload() }
                    .D(
                        { onNextResult -> l_2.S(onNextResult) },
                        { onErrorThrowable -> l_2.w<Map<BillDownloadId, BillDownloadState>>(onErrorThrowable) }
                    ) { billDownloadStatesProvider().z().i(l_2.Z()) }
            }
            .j0(billDownloadStatesProvider().z())
    }

    /**
     * @return an observable that emits when a bill download ID changes or a bill download completes
     */
    private fun watchDownloadChanges(): l_2<Unit> =
        watchBillDownloadIdChangeEvents.observeCleanup()
            .Y(watchBillDownloadCompletedAgent.getBillDownloadIds().T { })

    /**
     * An empty map never counts as having a completed download.
     */
    private fun Map<BillDownloadId, BillDownloadState>.hasCompletedDownload(): Boolean =
        if (isEmpty()) false else values.any { state -> state is BillDownloadState.Completed }

    companion object {
        /**
         * 1000 ms gives one poll per second.
         */
        private const val POLL_PERIOD_MILLIS = 1000L
    }
}
