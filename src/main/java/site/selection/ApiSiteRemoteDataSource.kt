/*
 * Talks to two network APIs for site selection: it pushes a chosen site and billing account to the
 * profile, and loads the available selections, wrapping each reply as a model result.
 */
package site.selection

import app.ui.util.ModelResult
import io.reactivex.Observable
import io.reactivex.Scheduler
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.account.profile.api.BillingAccountsApi
import nz.co.sydedex.feature.account.profile.api.ProfileApi
import siteselection.SiteSelectionModel

class ApiSiteRemoteDataSource(
    private val accountApi: BillingAccountsApi,
    private val profileApi: ProfileApi,
    private val networkScheduler: Scheduler
) : SiteRemoteDataSource {

    override fun updateProfile(siteId: String, billingAccountId: String): Observable<ModelResult<Unit>> {
        // No scheduler is passed to toResult here, unlike in loadSiteSelections.
        return profileApi.updateProfile(ProfileApi.EditProfileRequest(siteId, billingAccountId)).toResult()
    }

    override fun loadSiteSelections(): Observable<ModelResult<SiteSelectionModel>> {
        // The API reply becomes the domain model before wrapping, and the network scheduler is
        // handed to toResult.
        return accountApi.getSiteSelection()
            .map { it.toDomainModel() }
            .toResult(networkScheduler)
    }
}
