/*
 * Submits a new account email and reports the outcome through state. On success it starts a
 * background refresh of account settings, fires a confirm signal and emits content with stateEdit
 * true. A non-success result and an error both emit the generic empty-state failure.
 */
package app.profile2

import analytics.AnalyticsLogger
import app.events3.SignalSource
import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.setContent
import app.state.setFailure
import app.state.setSuccess
import errors.ApiError
import profile.data2.ProfileRepository

class EditAccountEmailViewModel(
    private val repository: ProfileRepository,
    private val computationScheduler: io.reactivex.Scheduler,
    private val renderingScheduler: io.reactivex.Scheduler,
    private val analyticsEventTracker: AnalyticsLogger,
    private val notify: SignalSource
) : BaseViewModel() {

    /**
     * stateEdit stays null until an update succeeds, when it is set to true.
     */
    data class EditAccountEmailState(val stateEdit: Boolean? = null)

    val state = emptyState<EditAccountEmailState>()

    private fun reloadAccountSettings() {
        addDisposable(repository.refreshAccountSettings()
            .observeOn(renderingScheduler)
            .subscribe(
                { },
                {}
            ))
    }

    /**
     * State goes to success as soon as the request starts, before any result arrives.
     */
    fun updateEmail(newEmail: String) {
        state.setSuccess()

        addDisposable(repository.updateAccountEmail(newEmail)
            .subscribeOn(computationScheduler)
            .observeOn(renderingScheduler)
            .subscribe({
                if (it.isSuccess) {
                    // The refresh and the confirm signal are fire-and-forget, so content is
                    // emitted without waiting for either.
                    reloadAccountSettings()
                    sendNotification()
                    state.setContent(EditAccountEmailState(stateEdit = true))
                } else {
                    state.setFailure(ApiError.EmptyStateMessage)
                }
            }, {
                state.setFailure(ApiError.EmptyStateMessage)
            }))
    }

    private fun sendNotification() {
        // Only a completion action is supplied to subscribe, so onErrorComplete is what turns a
        // failed confirm into plain completion instead of an unhandled error; the subscription is
        // passed to track.
        track(notify
            .confirmCompletable()
            .onErrorComplete()
            .observeOn(renderingScheduler)
            .subscribe({}))
    }


}
