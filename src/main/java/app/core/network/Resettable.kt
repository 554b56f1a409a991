/*
 * One reset operation, its outcome emitted as an Observable of Unit.
 */
package app.core.network

import io.reactivex.Observable

interface Resettable {

    fun reset(): Observable<Unit>
}
