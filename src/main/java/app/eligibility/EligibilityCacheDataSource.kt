/*
 * Serves EligibilityLocalDataSource from a KeyedCache keyed by id, and wraps each cache hit as a
 * result with no error.
 */
package app.eligibility

import app.ui.util.ModelResult
import cache.KeyedCache
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.brarora.appcommons.eligibility.Eligibility

/**
 * Cache data source for eligibility
 */
class EligibilityCacheDataSource(private val cache: KeyedCache<String, Eligibility>) :
        EligibilityLocalDataSource {

    override fun clear(): Completable {
        return cache.clear()
    }

    override fun getEligibility(id: String): Observable<ModelResult<Eligibility>> {
        // A cache miss completes the Maybe empty, so the Observable completes with no item, and
        // callers must handle that case themselves.
        return cache.get(id)
                .map { ModelResult(it, null) }
                .toObservable()
    }

    override fun saveEligibility(id: String, eligibility: Eligibility): Completable {
        return cache.put(id, eligibility)
    }
}
