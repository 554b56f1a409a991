/*
 * A signal with no payload that can be fired and observed.
 */
package app.events2

import io.reactivex.Observable

interface Trigger {

	fun fire()

	fun observe(): Observable<Unit>
}
