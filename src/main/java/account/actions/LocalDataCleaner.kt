/*
 * Declares an operation that clears locally stored data and reports completion through an
 * Observable.
 */
package account.actions

import io.reactivex.Observable

interface LocalDataCleaner {
    fun clearLocalData(): Observable<Unit>
}
