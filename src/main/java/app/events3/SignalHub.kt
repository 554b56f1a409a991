package app.events3

import jc.b_2
import nb.Completable
import nb.Observable

class SignalHub : SignalStreams, SignalSource {

    private val dismissSubject = b_2.create<Unit>()
    private val confirmSubject = b_2.create<Unit>()

    override fun dismissEvents(): Observable<Unit> = dismissSubject

    override fun confirmEvents(): Observable<Unit> = confirmSubject

    /**
     * The push into the subject happens inside the callable handed to fromCallable, not when this
     * method is called.
     */
    override fun dismissCompletable(): Completable = nb.Completable.fromCallable { dismissSubject.onNext(Unit) }

    override fun confirmCompletable(): Completable = nb.Completable.fromCallable { confirmSubject.onNext(Unit) }
}
