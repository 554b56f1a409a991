/*
 * Backs each event stream with its own PublishSubject; every fire call emits Unit to that stream,
 * returned directly as an Observable.
 */
package app.licenses.ui

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class LicensesViewModelImpl : LicensesViewModel {
    /**
     * A PublishSubject delivers only to current subscribers, so events fired before anyone
     * subscribes are lost.
     */
    private val retrySubject = PublishSubject.create<Unit>()
    private val searchSubject = PublishSubject.create<Unit>()
    private val collapseSubject = PublishSubject.create<Unit>()

    override fun fireCollapse() {
        collapseSubject.onNext(Unit)
    }

    override fun fireRetry() {
        retrySubject.onNext(Unit)
    }

    override fun collapseEvents(): Observable<Unit> {
        return collapseSubject
    }

    override fun fireSearch() {
        searchSubject.onNext(Unit)
    }

    override fun searchEvents(): Observable<Unit> {
        return searchSubject
    }

    override fun retryEvents(): Observable<Unit> {
        return retrySubject
    }

}
