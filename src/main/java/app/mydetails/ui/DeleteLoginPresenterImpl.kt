/*
 * Deletes the user's login and then signs the user out. deleteLogin runs the repository call on
 * the computation scheduler and delivers its result on the rendering scheduler. On success it logs
 * LOGIN_DELETED and emits into deleteLoginRelay. The relay subscription made in onViewAttached
 * turns each emission into a sign-out followed by a session-expiry callback, so a deletion only
 * leads to sign-out while that subscription exists.
 */
package app.mydetails.ui

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import app.ui.util.ModelResult
import app.userprofile.DeleteLoginRepository
import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

class DeleteLoginPresenterImpl(
    private val analyticsEventTracker: AnalyticsLogger,
    private val authenticationProvider: GenesisAuthenticationProvider,
    private val deleteLoginRepository: DeleteLoginRepository,
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler
) : DeleteLoginPresenter() {

    /**
     * Carries one Unit per successful deletion. As a PublishSubject it does not replay, so
     * anything emitted before onViewAttached subscribes is dropped.
     */
    private val deleteLoginRelay = io.reactivex.subjects.PublishSubject.create<Unit>()

    /**
     * onSessionExpired runs whether sign-out succeeds or fails, so a failed sign-out still ends
     * the session.
     */
    private fun signOutAndExpireSession() = authenticationProvider.signOut().subscribe(
            {
                authenticationProvider.onSessionExpired()
            },
            {
                authenticationProvider.onSessionExpired()
            }
        ).track()

    override fun onViewAttached() {
        deleteLoginRelay.observeOn(renderingScheduler)
            .subscribe {
                signOutAndExpireSession()
            }.track()
    }

    override fun trackCallToAction(name: String) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                                           .withParameter(AnalyticsParameter.CTA_NAME.paramName, name))
    }

    override fun deleteLogin() {
        getView()?.showLoading(true)
        deleteLoginRepository.deleteLogin()
            .observeOn(renderingScheduler)
            .subscribeOn(computationScheduler)
            .subscribe({ optionalResult: ModelResult<Unit> ->
                getView()?.showLoading(false)
                // A non-success result shows its own error through the view. A thrown error goes
                // to the second handler instead, which logs it and shows the generic
                // EmptyStateMessage.
                if (optionalResult.isSuccess) {
                    analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventType.LOGIN_DELETED))
                    deleteLoginRelay.onNext(Unit)
                } else {
                    getView()?.showError(optionalResult.error)
                }
            }, {
                getView()?.showLoading(false)
                timber.log.Timber.d(it)
                getView()?.showError(ApiError.EmptyStateMessage)
            }).track()
    }
}
