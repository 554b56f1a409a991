/*
 * Declares a single account-deletion operation that reports completion through an Observable.
 */
package account.actions

import io.reactivex.Observable

interface AccountDeleter {
    fun deleteAccount(): Observable<Unit>
}
