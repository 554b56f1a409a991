/*
 * Has the same load signature as MetricDataAgent; ChangedMetricRelay implements it by delegating
 * to an agent.
 */
package app.usage.metric

import app.core.failure.BillFailure
import app.core.network.Result
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

interface MetricDataSource {
    fun loadMetricData(usageMetric: UsageMetric): Observable<Result<Unit, BillFailure>>
}
