package app.usage.metric

import app.core.failure.BillFailure
import app.core.network.Result
import app.ui.util.flattenSafely
import jc.b_2
import nb.l_2
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

/**
 * Hands loading to the agent; refreshSubject is shared by every loadMetricData call.
 */
class ChangedMetricRelay(private val changedSelectedMetricAgent: MetricDataAgent) : MetricDataSource {
    private val refreshSubject: b_2<Unit> = b_2.z0()

    val refreshes: l_2<Unit>
        get() = refreshSubject

    override fun loadMetricData(usageMetric: UsageMetric): l_2<Result<Unit, BillFailure>> {
        // Starts with a success value and signals a refresh for every emitted result.
        return changedSelectedMetricAgent.loadMetricData(usageMetric)
            .flattenSafely()
            .j0(l_2.S(Result.Success(Unit)))
            .s { emitRefresh() }
    }

    /**
     * Only called from loadMetricData; refreshes is backed by refreshSubject.
     */
    private fun emitRefresh() {
        refreshSubject.d(Unit)
    }
}
