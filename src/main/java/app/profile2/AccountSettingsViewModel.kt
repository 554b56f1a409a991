/*
 * Loads account settings from the profile repository and publishes them as screen state, along
 * with one-shot flags. The flags record that an address change, an email confirmation or a
 * preference update happened since the last emission. Signal streams subscribed in init set two of
 * the flags and updateEmail sets the other two. Each successful load copies all four flags into
 * the emitted state and then clears them. Load and update work runs on the computation scheduler,
 * and results are handled on the rendering scheduler, so the flags are read and written there.
 * Navigation calls go straight to the navigator.
 */
package app.profile2

import analytics.AnalyticsLogger
import app.events3.SignalStreams
import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.setContent
import app.state.setEmpty
import app.state.setFailure
import app.state.setSuccess
import errors.ApiError
import app.profilenavigation.ProfileNavigator
import nz.co.sydedex.feature.account.profileenhancement.model.AccountSettingsModel
import nz.co.sydedex.feature.account.profileenhancement.model.AddressNotFoundMessage
import profile.data2.ProfileApi2 as ProfileErrorMessages
import profile.data2.ProfileRepository

class AccountSettingsViewModel(
    private val repository: ProfileRepository,
    private val computationScheduler: io.reactivex.Scheduler,
    private val renderingScheduler: io.reactivex.Scheduler,
    private val navigator: ProfileNavigator,
    private val analyticsEventTracker: AnalyticsLogger,
    private val profileNotificationsUseCase: SignalStreams
) : BaseViewModel() {

    /**
     * Starts empty. It becomes success when a request starts, content holding an
     * AccountSettingsState after a successful load, and failure (preceded by empty on update
     * errors) when something goes wrong.
     */
    val state = emptyState<AccountSettingsState>()

    // Carried into the next emitted state, then reset.
    private var addressUpdated = false
    private var accountEmailUpdated = false
    /**
     * Set by updateEmail after a successful preference update whenever an e-bill choice was
     * supplied, whether true or false; the promotion flag follows the same rule for the marketing
     * choice.
     */
    private var sendBillViaEmail = false
    private var sendPromotionViaEmail = false

    /**
     * Snapshot for the screen: the loaded model, which may be null, plus the four flags as they
     * stood when the load finished.
     */
    data class AccountSettingsState(
        val data: AccountSettingsModel?,
        val isAddressUpdated: Boolean,
        val isAccountEmailUpdated: Boolean,
        val sendBillViaEmail: Boolean,
        val sendPromotionViaEmail: Boolean
    )

    init {
        /**
         * A dismiss signal only sets the flag; it shows up in state at the next successful load,
         * not immediately.
         */
        addDisposable(profileNotificationsUseCase.dismissEvents().observeOn(renderingScheduler).subscribe {
            addressUpdated = true
        })

        addDisposable(profileNotificationsUseCase.confirmEvents().observeOn(renderingScheduler).subscribe {
            accountEmailUpdated = true
        })
    }

    /**
     * Fires a repository refresh and discards both its completion and any error; no subscribeOn is
     * applied to this work.
     */
    private fun reloadAccountSettings() {
        addDisposable(repository.refreshAccountSettings()
            .observeOn(renderingScheduler)
            .subscribe(
                { },
                {}
            ))
    }

    private fun saveNotFoundMessage(data: AddressNotFoundMessage) {
        val disposable = repository.saveInTouchMessage(data)
            .observeOn(renderingScheduler)
            .subscribeOn(computationScheduler)
            .subscribe({
            }, {
            })
        addDisposable(disposable)
    }

    fun loadAccountSettings() {
        state.setSuccess()
        val disposable = repository
            .getAccountSettings(false)
            .observeOn(renderingScheduler)
            .subscribeOn(computationScheduler)
            .subscribe({
                // Each successful load also hands the model's address-not-found message to
                // saveInTouchMessage; that save runs on its own, and its success or error is
                // ignored.
                saveNotFoundMessage(it.model.addressNotFoundMessage)

                state.setContent(AccountSettingsState(it.model, addressUpdated, accountEmailUpdated, sendBillViaEmail, sendPromotionViaEmail))
                // Resetting after emission means a flag appears only in the next successful load's
                // state; for example, a confirm signal followed by two loads yields
                // isAccountEmailUpdated true, then false.
                addressUpdated = false
                accountEmailUpdated = false
                sendBillViaEmail = false
                sendPromotionViaEmail = false
            }, {
                it.printStackTrace()
                // Failure leaves the flags untouched, so they carry over to the next load that
                // succeeds.
                state.setFailure(ApiError.EmptyStateMessage)
            })

        addDisposable(disposable)
    }

    fun navigateToEmail(emailID: String?) {
        navigator.navigateToEmail(emailID)
    }

    fun navigateToPostalAddress() {
        navigator.navigateToPostalAddress()
    }

    fun navigateBack() {
        navigator.navigateBack()
    }

    fun updateEmail(email: String, isEBillChecked: Boolean?, isMarketingChecked: Boolean?) {
        state.setSuccess()
        addDisposable(
            repository.updateCommunicationPreferences(
                email,
                isEBillChecked,
                isMarketingChecked
            )
                .observeOn(renderingScheduler)
                .subscribeOn(computationScheduler)
                .subscribe({
                    if (it.isSuccess) {
                        // Comparing with null rather than true means a choice passed as false
                        // still sets the flag; only a null choice leaves it false.
                        sendBillViaEmail = isEBillChecked != null
                        sendPromotionViaEmail = isMarketingChecked != null
                        // The refresh is started and the load begins at once without waiting for
                        // it, so the two run independently.
                        reloadAccountSettings()
                        loadAccountSettings()
                    } else if (isEBillChecked == true) {
                        state.setFailure(ApiError.CustomMessage(ProfileErrorMessages.PreferenceType.UPDATE_EBILLS_PERMISSIONS.id))
                    } else {
                        state.setFailure(ApiError.CustomMessage(ProfileErrorMessages.PreferenceType.UPDATE_MARKET_PROMOTIONS.id))
                    }
                }, {
                    // Errors clear the state to empty before setting the failure, using the same
                    // e-bill-versus-marketing choice as a non-success result.
                    state.setEmpty()
                    it.printStackTrace()
                    if (isEBillChecked == true) {
                        state.setFailure(ApiError.CustomMessage(ProfileErrorMessages.PreferenceType.UPDATE_EBILLS_PERMISSIONS.id))
                    } else {
                        state.setFailure(ApiError.CustomMessage(ProfileErrorMessages.PreferenceType.UPDATE_MARKET_PROMOTIONS.id))
                    }
                })
        )
    }
}
