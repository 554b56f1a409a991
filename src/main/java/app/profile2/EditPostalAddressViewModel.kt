/*
 * Backs a postal address edit screen: it searches addresses, submits a chosen address and loads a
 * not-found message through ProfileRepository, publishing outcomes on three state holders. Every
 * repository result is observed on renderingScheduler. brimeTixState carries search results, the
 * edit flag and the message in one EditPostalAddressState. editState follows a submission from
 * start to outcome, and messageState receives submission failures. Each subscription is handed to
 * track or addDisposable from BaseViewModel.
 */
package app.profile2

import app.activity.WebLinkHandler
import app.events3.SignalSource
import analytics.AnalyticsLogger
import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.setContent
import app.state.setEmpty
import app.state.setFailure
import app.state.setSuccess
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.feature.account.profileenhancement.model.Address
import nz.co.sydedex.feature.account.profileenhancement.model.AddressNotFoundMessage
import profile.data2.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow as StateHolder

class EditPostalAddressViewModel(
    private val repository: ProfileRepository,
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler,
    private val urlNavigator: WebLinkHandler,
    private val analyticsEventTracker: AnalyticsLogger,

    private val notify: SignalSource
) : BaseViewModel() {

    /**
     * Each publish builds a fresh EditPostalAddressState with exactly one field set, so it drops
     * the others: after a search sets stateBrimeTix to a list, a successful submit replaces it
     * with a state whose list is null and whose stateEdit is true.
     */
    val brimeTixState: StateHolder<Result<EditPostalAddressState>> = emptyState()
    /**
     * Set with setSuccess when a submission starts and reset with setEmpty on every outcome: a
     * successful result, an unsuccessful result or a stream error.
     */
    val editState: StateHolder<Result<Any>> = emptyState()
    /**
     * Written only on a failed submission, with ApiError.EmptyStateMessage whether the result was
     * unsuccessful or the stream errored.
     */
    val messageState: StateHolder<Result<Any>> = emptyState()

    data class EditPostalAddressState(
        val stateBrimeTix: List<Address>? = null,
        val stateEdit: Boolean? = null,
        val stateMessage: AddressNotFoundMessage? = null
    )

    /**
     * onErrorComplete turns a failed dismiss signal into completion, so the error never reaches
     * the empty subscriber, which has no error handler.
     */
    private fun notifyAddressUpdated() {
        addDisposable(
            notify.dismissCompletable()
                .onErrorComplete()
                .observeOn(renderingScheduler)
                .subscribe { })
    }

    /**
     * Both callbacks are empty, so the refresh result and any error are discarded; this method
     * only starts the refresh.
     */
    private fun reloadAddresses() {
        val disposable = repository.refreshAccountSettings()
            .observeOn(renderingScheduler)
            .subscribe({}, {})

        track(disposable)
    }

    /**
     * Publishes only stateMessage, so any address list held in brimeTixState is replaced by a
     * state whose stateBrimeTix is null.
     */
    fun loadNotFoundMessage() {
        // On error nothing is published, so brimeTixState keeps its previous value.
        val disposable = repository.getInTouchMessage()
            .observeOn(renderingScheduler)
            .subscribeOn(computationScheduler)
            .subscribe({ modelResult ->
                brimeTixState.setContent(EditPostalAddressState(
                    stateMessage = modelResult.model
                ))
            }, { })
        track(disposable)
    }

    /**
     * Passes the URL straight to WebLinkHandler, with no analytics logged.
     */
    fun openUrl(url: String) {
        urlNavigator.openUrl(url)
    }

    fun submitEditAddress(dpId: String?, sourceDesc: String?) {
        editState.setSuccess()

        val disposable =
            repository.updatePostalAddress(
                dpId = dpId,
                sourceDesc = sourceDesc
            )
                .subscribeOn(computationScheduler)
                .observeOn(renderingScheduler)
                .subscribe({ modelResult ->
                    if (modelResult.isSuccess) {
                        editState.setEmpty()

                        // On a successful update the account settings refresh and the dismiss
                        // signal are both started before stateEdit = true is published, and
                        // neither is awaited.
                        reloadAddresses()
                        notifyAddressUpdated()

                        brimeTixState.setContent(EditPostalAddressState(stateEdit = true))
                    } else {
                        editState.setEmpty()
                        messageState.setFailure(ApiError.EmptyStateMessage)
                    }
                }, {
                    editState.setEmpty()
                    messageState.setFailure(ApiError.EmptyStateMessage)
                })

        track(disposable)
    }

    fun searchAddress(address: String) {
        // Set to success before the request, then replaced by the result list or by
        // EmptyStateMessage, for both an unsuccessful result and a stream error.
        brimeTixState.setSuccess()

        val disposable = repository.searchAddresses(address)
            .observeOn(renderingScheduler)
            .subscribe({ modelResult ->
                if (modelResult.isSuccess) {
                    brimeTixState.setContent(EditPostalAddressState(stateBrimeTix = modelResult.model))
                } else {
                    brimeTixState.setFailure(ApiError.EmptyStateMessage)
                }
            }, {
                brimeTixState.setFailure(ApiError.EmptyStateMessage)
            })

        track(disposable)
    }

}
