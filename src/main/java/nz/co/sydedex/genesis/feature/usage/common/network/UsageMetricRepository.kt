/*
 * Implements MetricDataAgent by posting the chosen UsageMetric to changeMetric and turning the
 * Completable into an Observable of Result through toDataResult.
 */
package nz.co.sydedex.genesis.feature.usage.common.network

import io.reactivex.Observable

import app.core.network.Result

import app.core.failure.BillFailure

import nz.co.brarora.appcommons.extensions.toDataResult
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

import app.usage.metric.MetricDataAgent

class UsageMetricRepository(private val api : UsageApi) : MetricDataAgent {
    override fun loadMetricData(usageMetric: UsageMetric): Observable<Result<Unit, BillFailure>> = api.changeMetric(usageMetric.toSelectedMetricBody()).toDataResult().toObservable()

    private fun UsageMetric.toSelectedMetricBody() : UsageApi.SelectedMetricBody
            = UsageApi.SelectedMetricBody(
        when(this) {
            UsageMetric.KWH -> "kw"
            UsageMetric.DOLLARS -> "dollar"
        }
    )
}
