/*
 * Backs the trigger with a PublishSubject, so observers only see fires made after subscribing.
 */
package app.events2

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

internal class TriggerImpl : Trigger {

	private val events = PublishSubject.create<Unit>()

	override fun fire() {
		events.onNext(Unit)
	}

	override fun observe(): Observable<Unit> {
		return events
	}

}
