/*
 * Declares the network side of site selection, which pushes a chosen site to the profile and loads
 * available selections.
 */
package site.selection

import app.ui.util.ModelResult
import io.reactivex.Observable
import siteselection.SiteSelectionModel

interface SiteRemoteDataSource {

    fun updateProfile(siteId: String, billingAccountId: String):
            Observable<ModelResult<Unit>>

    fun loadSiteSelections(): Observable<ModelResult<SiteSelectionModel>>
}
