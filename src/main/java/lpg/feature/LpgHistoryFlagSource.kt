/*
 * Declares the source of a single boolean flag, emitted as an Observable.
 */
package lpg.feature

import io.reactivex.Observable

interface LpgHistoryFlagSource {
    fun fetchFlag(): Observable<Boolean>
}
