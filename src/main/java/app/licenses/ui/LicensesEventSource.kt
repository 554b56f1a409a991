/*
 * Exposes search actions as a stream of Unit events.
 */
package app.licenses.ui

import io.reactivex.Observable

interface LicensesEventSource {
    fun searchEvents(): Observable<Unit>
}
