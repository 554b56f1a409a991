/*
 * Defines the profile data contract: postal address, account email and communication preference
 * updates, cached reads of account settings and the profile menu, address search, and a settings
 * refresh. It inherits the local in-touch message operations, so every implementation must also
 * provide them.
 */
package profile.data2

import io.reactivex.Completable
import io.reactivex.Observable
import app.ui.util.ModelResult
import apicache.ApiDataResult
import nz.co.sydedex.feature.account.profileenhancement.model.AccountSettingsModel
import nz.co.sydedex.feature.account.profileenhancement.model.Address
import nz.co.sydedex.feature.account.profileenhancement.model.ProfileMenuModel

interface ProfileRepository : LocalProfileRepository {

    fun updatePostalAddress(dpId: String?, sourceDesc: String?): Observable<ModelResult<Unit>>
    fun updateAccountEmail(email: String): Observable<ModelResult<Unit>>
    fun getProfileMenu(forceUpdate: Boolean): Observable<ApiDataResult<ProfileMenuModel>>
    /**
     * Either preference flag may be null.
     */
    fun updateCommunicationPreferences(
            email: String,
            sendBillViaEmail: Boolean?,
            sendPromotionViaEmail: Boolean?
    ): Observable<ModelResult<Unit>>

    fun getAccountSettings(forceUpdate: Boolean): Observable<ApiDataResult<AccountSettingsModel>>
    fun searchAddresses(address: String): Observable<ModelResult<List<Address>>>
    fun refreshAccountSettings(): Completable
}
