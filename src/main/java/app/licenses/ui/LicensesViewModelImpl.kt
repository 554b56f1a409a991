package app.licenses.ui

import jc.b_2
import nb.l_2

class LicensesViewModelImpl : LicensesViewModel {
    /**
     * Each action has its own subject, so firing one never emits on another stream.
     */
    private val retrySubject = b_2.z0<Unit>()
    private val searchSubject = b_2.z0<Unit>()
    private val collapseSubject = b_2.z0<Unit>()

    override fun fireCollapse() {
        collapseSubject.d(Unit)
    }

    override fun fireRetry() {
        retrySubject.d(Unit)
    }

    override fun collapseEvents(): l_2<Unit> {
        // Returns the subject itself, typed as the read-only interface.
        return collapseSubject
    }

    override fun fireSearch() {
        searchSubject.d(Unit)
    }

    override fun searchEvents(): l_2<Unit> {
        return searchSubject
    }

    override fun retryEvents(): l_2<Unit> {
        return retrySubject
    }

}
