/*
 * Pairs fire methods that push Unit events with a matching Observable stream for each.
 */
package app.licenses.ui

import io.reactivex.Observable

interface LicensesViewModel {
    fun fireCollapse()
    fun fireRetry()
    fun collapseEvents(): Observable<Unit>

    fun fireSearch()
    fun searchEvents(): Observable<Unit>

    fun retryEvents(): Observable<Unit>
}
