package profile.data2

import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2
import app.ui.util.ModelResult
import apicache.ApiDataResult
import nz.co.sydedex.feature.account.profileenhancement.model.AccountSettingsModel
import nz.co.sydedex.feature.account.profileenhancement.model.Address
import nz.co.sydedex.feature.account.profileenhancement.model.ProfileMenuModel

/**
 * Extends the local repository so one object gives callers both the remote profile calls and the
 * stored message.
 */
interface ProfileRepository : LocalProfileRepository {

    /**
     * Both arguments may be null and go into the request unchanged.
     */
    fun updatePostalAddress(dpId: String?, sourceDesc: String?): l_2<ModelResult<Unit>>
    fun updateAccountEmail(email: String): l_2<ModelResult<Unit>>
    fun getProfileMenu(forceUpdate: Boolean): l_2<ApiDataResult<ProfileMenuModel>>
    /**
     * Null preference flags are passed into the request unchanged rather than replaced with false.
     */
    fun updateCommunicationPreferences(
            email: String,
            sendBillViaEmail: Boolean?,
            sendPromotionViaEmail: Boolean?
    ): l_2<ModelResult<Unit>>

    fun getAccountSettings(forceUpdate: Boolean): l_2<ApiDataResult<AccountSettingsModel>>
    fun searchAddresses(address: String): l_2<ModelResult<List<Address>>>
    fun refreshAccountSettings(): b_2
}
