/*
 * Two PublishSubjects carry dismiss and confirm signals. Each Completable emits Unit to its
 * subject every time it is subscribed, and only observers already subscribed at that moment
 * receive it.
 */
package app.events3

import io.reactivex.subjects.PublishSubject
import io.reactivex.Completable
import io.reactivex.Observable

class SignalHub : SignalStreams, SignalSource {

    private val dismissSubject = PublishSubject.create<Unit>()
    private val confirmSubject = PublishSubject.create<Unit>()

    override fun dismissEvents(): Observable<Unit> = dismissSubject

    override fun confirmEvents(): Observable<Unit> = confirmSubject

    override fun dismissCompletable(): Completable = io.reactivex.Completable.fromCallable { dismissSubject.onNext(Unit) }

    override fun confirmCompletable(): Completable = io.reactivex.Completable.fromCallable { confirmSubject.onNext(Unit) }
}
