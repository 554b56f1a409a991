/*
 * Forwards metric loads to a MetricDataAgent and emits a Unit on refreshes each time the resulting
 * stream emits. Agent results pass through flattenSafely, and a leading success is prepended, so
 * each subscription signals one refresh straight away.
 */
package app.usage.metric

import app.core.failure.BillFailure
import app.core.network.Result
import app.ui.util.flattenSafely
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

class ChangedMetricRelay(private val changedSelectedMetricAgent: MetricDataAgent) : MetricDataSource {
    /**
     * A PublishSubject delivers only to observers already subscribed, so refreshes must be
     * observed before the load stream emits.
     */
    private val refreshSubject: PublishSubject<Unit> = PublishSubject.create()

    val refreshes: Observable<Unit>
        get() = refreshSubject

    override fun loadMetricData(usageMetric: UsageMetric): Observable<Result<Unit, BillFailure>> {
        // Starts with a success value and signals a refresh for every emitted result.
        return changedSelectedMetricAgent.loadMetricData(usageMetric)
            .flattenSafely()
            .startWith(Observable.just(Result.Success(Unit)))
            .doOnNext { emitRefresh() }
    }

    private fun emitRefresh() {
        refreshSubject.onNext(Unit)
    }
}
