/*
 * Drives the bills screen state by merging three checks of whether the bill page is enabled into
 * one subscription: one check at load, a new one after each selected billing account or site
 * event, and another after each refresh request. Each result is written to a state flow. The view
 * reads that flow through getUiState, while navigation and analytics calls go straight to their
 * collaborators.
 */
package app.bills.presentation

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2
import analytics.AnalyticsEventParameter
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import errors.ApiError
import app.dialog.DialogDismissListener
import app.licenses.ui.LicensesEventSource
import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.setContent
import app.state.setFailure
import app.state.setSuccess
import app.ui.util.ModelResult
import kotlinx.coroutines.flow.MutableStateFlow as StateHolder
import bills.BillsFragment
import bills.payment.BillPageRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import nz.co.sydedex.feature.bills.domain.model.BillPageEnabled

class BillPagePresenter(
    private val billsNavigator: DialogDismissListener,
    private val checkBillsPageEnabledUseCase: BillPageRepository,
    private val getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
    private val analyticsEventTracker: AnalyticsLogger,
    private val renderingScheduler: Scheduler
    ) : BaseViewModel() {

    data class UiState(val data: BillPageEnabled, val isVisible: Boolean)

    /**
     * PublishSubject keeps no value, so requestRefresh has effect only once loadBillPageState has
     * subscribed to this subject.
     */
    private val refreshSubject: PublishSubject<Unit> = PublishSubject.create()
    private val uiStateSubject = emptyState<UiState>()

    fun navigateToBills() {
        billsNavigator.onDismiss3()
        }

    /**
     * Each event from searchEvents starts a new enabled check; flatMap keeps earlier checks
     * running, so their results can interleave.
     */
    private fun loadSelectedAccountPageEnabled(): Observable<ModelResult<BillPageEnabled>> =
        getSelectedBillingAccountOrSiteChangesUseCase.searchEvents().flatMap { checkPageEnabled() }

    private fun checkPageEnabled(): Observable<ModelResult<BillPageEnabled>> {
        return checkBillsPageEnabledUseCase.getBillPageEnabled()
    }

    private fun reloadOnRefresh(): Observable<ModelResult<BillPageEnabled>> {

    // setSuccess is called on the state before each refresh's check is started.
    return refreshSubject.doOnNext {
            uiStateSubject.setSuccess()
        }
        .flatMap { checkPageEnabled() }
        }

    fun requestRefresh() {
        refreshSubject.onNext(Unit)
        }

    fun getUiState(): StateHolder<Result<UiState>> = uiStateSubject

    fun loadBillPageState() {
        uiStateSubject.setSuccess()
        // A failed result only updates the state. An error signalled by any merged stream ends the
        // whole subscription, so later account events and refreshes are then ignored.
        addDisposable(Observable.merge(
            checkPageEnabled(),
            loadSelectedAccountPageEnabled(),
            reloadOnRefresh()
        ).observeOn(renderingScheduler).subscribe({ result ->
            if (result.isSuccess) {
                // A success with a null model, or a failure with a null error, leaves the state
                // unchanged; content that is shown is always marked visible.
                result.model?.let { uiStateSubject.setContent(UiState(it, true)) }
                } else {
                result.error?.let {
                    uiStateSubject.setFailure(it)
                    }
                }

            }
            , { uiStateSubject.setFailure(ApiError.EmptyStateMessage) }))
        }

    fun trackHomeTabTap() {
        analyticsEventTracker.logScreen(AnalyticsEventParameter.HOME_TAB_TAP_BILLS.eventName)
        }

    fun trackSubTabSelect(
        currentTab: BillsFragment.BillTab, selectTab: BillsFragment.BillTab
        ) {
    analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEvent2.SUB_TAB_SELECT).withParameter(
                AnalyticsParameter.SUB_TAB_NAME.paramName, selectTab.id))
        }
    }
