/*
 * Declares local storage for the selected site as a readable stream plus a completable save.
 */
package site.selection

import io.reactivex.Completable
import io.reactivex.Observable
import siteselection.SelectedSite

interface SiteLocalDataSource {
    val sites: Observable<SelectedSite>

    fun saveSite(siteId: String, billingAccountId: String): Completable
}
