/*
 * Joins the remote site selection calls with local storage of the chosen site behind one
 * interface, which also extends LicensesEventSource.
 */
package site.selection

import app.licenses.ui.LicensesEventSource
import app.ui.util.ModelResult
import io.reactivex.Completable
import io.reactivex.Observable
import siteselection.SelectedSite
import siteselection.SiteSelectionModel

interface SiteRepository : LicensesEventSource {
    /**
     * SiteRepositoryImpl also saves the site locally after each remote result and then emits a
     * refresh event.
     */
    fun updateProfile(siteId: String, billingAccountId: String): Observable<ModelResult<Unit>>
    fun loadSiteSelections(): Observable<ModelResult<SiteSelectionModel>>
    val sites: Observable<SelectedSite>
    fun saveSite(siteId: String, billingAccountId: String): Completable
}
