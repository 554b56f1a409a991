/*
 * Loads the user profile from the account repository as an Rx stream, receives results on the
 * rendering scheduler and turns them into Result states in a StateFlow that the UI reads through
 * viewState. Load outcomes, call-to-action clicks and details clicks are reported to analytics.
 * refresh and reload start a new fetch, and each fetch registers another subscription through
 * addDisposable.
 */
package profile.viewmodel

import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import errors.ApiError
import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.setContent
import app.state.setFailure
import app.state.setSuccess
import logging.Logger
import io.reactivex.Scheduler
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile
import kotlinx.coroutines.flow.MutableStateFlow as StateHolder
import app.userprofile.AccountDataRepository

class UserProfileViewModel(
    private val repository: AccountDataRepository,
    private val renderingScheduler: Scheduler,
    private val analyticsEventTracker: AnalyticsLogger
) : BaseViewModel() {
    data class UserProfileState(val userProfileData: UserProfile)

    /**
     * Starts from emptyState(), and viewState returns this same holder.
     */
    private val profileState: StateHolder<Result<UserProfileState>> = emptyState()

    val viewState: StateHolder<Result<UserProfileState>> get() = profileState

    fun fetchUserProfile() {
        // The state goes through setSuccess before subscribing and is later replaced with content
        // or a failure when the repository emits.
        profileState.setSuccess()
        val disposable = repository.userProfile
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                when (result.isSuccess) {
                    // A success with a null model becomes an EmptyData failure, and in that case
                    // no load event is logged.
                    true -> result.model?.let {
                        profileState.setContent(UserProfileState(it))
                        trackLoadResult(true)
                    } ?: profileState.setFailure(ApiError.EmptyData)
                    else -> {
                        // Falls back to EmptyData when the failed result carries no error.
                        profileState.setFailure(result.error ?: ApiError.EmptyData)
                        trackLoadResult(false)
                    }
                }
            }, {
                // Stream errors are handled apart from failed results: they are logged and mapped
                // to EmptyStateMessage.
                Logger.e(it, "Error")
                profileState.setFailure(ApiError.EmptyStateMessage)
                trackLoadResult(false)
            })
        addDisposable(disposable)
    }

    fun trackCtaClick(analyticsEventParameterValue: AnalyticsEventParameterValue) {
        // Logs a CALL_TO_ACTION event whose CTA_NAME parameter is the given value's paramValue.
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .withParameter(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.paramValue)
        )
    }

    fun trackMyDetailsClick() {
        // Recorded as a screen view, not as an event.
        analyticsEventTracker.logScreen(AnalyticsScreen.MY_DETAILS.screenName)
    }

    fun trackLoadResult(isSuccess: Boolean) {
        // Logs SCREEN_LOAD with LOAD_SUCCESS set to true or false.
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD).putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess)
        )
    }

    /**
     * refresh and reload behave the same, since both re-run fetchUserProfile.
     */
    fun refresh() = fetchUserProfile()

    fun reload() = fetchUserProfile()
}
