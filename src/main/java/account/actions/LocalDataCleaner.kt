package account.actions

import io.reactivex.Observable as l_2

/**
 * The result carries only Unit, so callers learn that clearing finished but get no data back.
 */
interface LocalDataCleaner {
    fun clearLocalData(): l_2<Unit>
}
