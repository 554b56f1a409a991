/*
 * Loads data for a usage metric, reporting completion as a Unit success or a BillFailure.
 */
package app.usage.metric

import app.core.failure.BillFailure
import app.core.network.Result
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

interface MetricDataAgent {
    fun loadMetricData(usageMetric: UsageMetric): Observable<Result<Unit, BillFailure>>
}
