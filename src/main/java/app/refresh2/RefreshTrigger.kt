/*
 * Pairs a refresh() call with an observe() stream of Unit signals.
 */
package app.refresh2

import kotlin.Unit
import io.reactivex.Observable

interface RefreshTrigger {
    fun observe(): Observable<Unit>
    fun refresh()
}
