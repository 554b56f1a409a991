package app.lpg.supplypoint

import io.reactivex.Observable

/**
 * Stream of query strings. It has the same shape as QueryTextSource but is a separate type.
 */
interface SearchQuerySource {
    /**
     * Observable which will emit items for given query.
     */
    fun observeQuery(): Observable<String>
}
