package app.licenses.ui

import nb.l_2

interface LicensesEventSource {
    /**
     * Exposes only the search stream.
     */
    fun searchEvents(): l_2<Unit>
}
