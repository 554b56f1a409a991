package app.lpg.supplypoint

import io.reactivex.Observable

/**
 * Identical contract to SearchQuerySource, but the two types are not interchangeable.
 */
interface QueryTextSource {
    /**
     * Observable which will emit items for given query.
     */
    fun observeQuery(): Observable<String>
}
