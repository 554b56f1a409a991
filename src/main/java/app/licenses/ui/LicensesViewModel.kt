package app.licenses.ui

import io.reactivex.Observable as l_2

/**
 * Each fire call feeds the matching events stream. Collapse, retry and search stay separate.
 */
interface LicensesViewModel {
    fun fireCollapse()
    fun fireRetry()
    fun collapseEvents(): l_2<Unit>

    fun fireSearch()
    fun searchEvents(): l_2<Unit>

    fun retryEvents(): l_2<Unit>
}
