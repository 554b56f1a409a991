/*
 * Implements the profile repository by combining three sources: the inherited cached API lookup
 * for account settings and the profile menu, direct profile API posts for updates, and the address
 * suggestion API for searches. Each update call builds a request object, sends it, and turns the
 * resulting Completable into a ModelResult stream through toResult. In-touch message reads and
 * saves go unchanged to the injected local repository, and every cached path shares one cache
 * duration.
 */
package profile.data2

import io.reactivex.Completable
import io.reactivex.Observable
import app.ui.util.ModelResult
import apicache.ApiDataResult
import apicache.CachedApiRepository
import app.apicache.ApiCache
import app.core.network.ApiService
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.account.profileenhancement.model.AccountSettingsModel
import nz.co.sydedex.feature.account.profileenhancement.model.Address
import nz.co.sydedex.feature.account.profileenhancement.model.AddressNotFoundMessage
import nz.co.sydedex.feature.account.profileenhancement.model.EditAccountEmailRequest
import nz.co.sydedex.feature.account.profileenhancement.model.EditProfileRequest
import nz.co.sydedex.feature.account.profileenhancement.model.ProfileMenuModel
import nz.co.sydedex.feature.account.profileenhancement.model.UpdateUserPreferencesRequest

class RemoteProfileRepository(
        api: ApiService,
        private val profileApi: ProfileApi2,
        private val localRepository: LocalProfileRepository,
        apiMultiItemCache: ApiCache,
        private val brimeTixApi: BrimeTixApi
) : CachedApiRepository(api, apiMultiItemCache),
        ProfileRepository {

    override fun getAccountSettings(forceUpdate: Boolean): Observable<ApiDataResult<AccountSettingsModel>> {
        return getData(forceUpdate, AccountSettingsModel::class.java, PATH_ACCOUNT_SETTINGS)
    }

    override fun updatePostalAddress(dpId: String?, sourceDesc: String?): Observable<ModelResult<Unit>> {
        val updatePostalAddressRequest = EditProfileRequest(dpId, sourceDesc)
        return profileApi.updatePostalAddress(updatePostalAddressRequest).toResult()
    }

    override fun updateAccountEmail(email: String): Observable<ModelResult<Unit>> {
        // The account email update is sent to the communication emails endpoint.
        val updateAccountEmailRequest = EditAccountEmailRequest(
                email = email
        )
        return profileApi.updateCommunicationEmails(updateAccountEmailRequest).toResult()
    }

    override fun updateCommunicationPreferences(
            email: String,
            sendBillViaEmail: Boolean?,
            sendPromotionViaEmail: Boolean?

    ): Observable<ModelResult<Unit>> {
        // The nullable flags are copied into the request unchanged, with no defaults applied.
        return profileApi.updateEmailPermissions(
                UpdateUserPreferencesRequest(
                        email = email,
                        sendBillViaEmail = sendBillViaEmail,
                        sendPromotionViaEmail = sendPromotionViaEmail
                )
        ).toResult()
    }

    override fun refreshAccountSettings(): Completable {
        // This uses the same path constant as getAccountSettings, so the refresh targets the
        // settings entry that the reads use.
        return cacheFor(PATH_ACCOUNT_SETTINGS)
    }

    /**
     * The url is ignored, so every cached path gets 12 * 60 * 60 * 1000 = 43,200,000.
     */
    override fun getCacheDuration(url: String): Int {
        return CACHE_DURATION
    }

    override fun searchAddresses(address: String): Observable<ModelResult<List<Address>>> {
        return brimeTixApi.searchAddresses(address)
                .map {
                    // An unsuccessful response becomes an empty list, so callers cannot tell a
                    // failed lookup from one that found no matches.
                    if (it.success) {
                        it.addresses
                    } else {
                        emptyList()
                    }
                }
                .toResult()
    }

    override fun getProfileMenu(forceUpdate: Boolean): Observable<ApiDataResult<ProfileMenuModel>> {
        return getData(forceUpdate, ProfileMenuModel::class.java, PATH_PROFILE_MENU)
    }


    /**
     * Delegated to the local repository, so this class keeps no message state of its own.
     */
    override fun getInTouchMessage(): Observable<ModelResult<AddressNotFoundMessage>> =
            localRepository.getInTouchMessage()

    override fun saveInTouchMessage(message: AddressNotFoundMessage): Completable {
        return localRepository.saveInTouchMessage(message)
    }

    companion object {
        const val PATH_PROFILE_MENU = "drd/profileMenuV2"
        const val PATH_ACCOUNT_SETTINGS = "profile/accountSettings"

        private const val CACHE_DURATION = 12 * 60 * 60 * 1000 // 12 hours
    }
}
