package lpgdata

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Keeps the widget's "show delivery history" flag, which decides whether the LPG tab is shown.
 */
interface LpgLocalDataSource {
    fun getLpgHistoryFlag(): Observable<Boolean>

    fun saveLpgHistoryFlag(flag: Boolean): Completable
}
