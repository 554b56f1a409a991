package app.licenses.ui

import io.reactivex.subjects.PublishSubject as b_2
import io.reactivex.Observable as l_2

class LicensesViewModelImpl : LicensesViewModel {
    /**
     * Each action has its own subject, so firing one never emits on another stream.
     */
    private val retrySubject = b_2.create<Unit>()
    private val searchSubject = b_2.create<Unit>()
    private val collapseSubject = b_2.create<Unit>()

    override fun fireCollapse() {
        collapseSubject.onNext(Unit)
    }

    override fun fireRetry() {
        retrySubject.onNext(Unit)
    }

    override fun collapseEvents(): l_2<Unit> {
        // Returns the subject itself, typed as the read-only interface.
        return collapseSubject
    }

    override fun fireSearch() {
        searchSubject.onNext(Unit)
    }

    override fun searchEvents(): l_2<Unit> {
        return searchSubject
    }

    override fun retryEvents(): l_2<Unit> {
        return retrySubject
    }

}
