/*
 * Backs the trigger with a PublishSubject, so each refresh reaches only current subscribers;
 * earlier signals are not replayed.
 */
package app.refresh2

import kotlin.Unit
import io.reactivex.Observable

class RefreshTriggerImpl : RefreshTrigger {
    private val subject : io.reactivex.subjects.PublishSubject<Unit> = io.reactivex.subjects.PublishSubject.create()
    override fun observe(): Observable<Unit> = subject

    override fun refresh() {
        subject.onNext(Unit)
    }
}
