package app.lpg.supplypoint

import io.reactivex.Observable as l_2

/**
 * Stream of query strings. It has the same shape as QueryTextSource but is a separate type.
 */
interface SearchQuerySource {
    /**
     * Observable which will emit items for given query.
     */
    fun observeQuery(): l_2<String>
}
