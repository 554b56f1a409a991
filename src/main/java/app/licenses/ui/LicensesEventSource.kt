package app.licenses.ui

import io.reactivex.Observable as l_2

interface LicensesEventSource {
    /**
     * Exposes only the search stream.
     */
    fun searchEvents(): l_2<Unit>
}
