package account.actions

import io.reactivex.Observable as l_2

/**
 * The result carries only Unit, so callers learn that deletion finished but get no data back.
 */
interface AccountDeleter {
    fun deleteAccount(): l_2<Unit>
}
