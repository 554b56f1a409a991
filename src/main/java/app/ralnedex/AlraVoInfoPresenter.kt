package app.ralnedex

import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameterValue
import analytics.AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.ErrorHandler
import errors.ApiError
import app.events2.Trigger
import eldevo.AlraVoStore

/**
 * Every stream opened here is handed to addDisposable; onViewDetached releases nothing itself.
 */
class AlraVoInfoPresenter(
    private val repository: AlraVoStore,
    private val invalidateDashboardWidgetsService: Trigger,
    private val renderingScheduler:nb.q_2,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger):AlraVoStepPresenter(){


    override fun onViewAttached(){
        loadState()
        // A successful progress result with no model shows page 0; failed results are dropped, and
        // thrown errors go only to errorReporter.
        repository.observeProgress().a0(renderingScheduler).m0(sb.f_2 { if(it.isSuccess){view?.showPage(it.model?:0)}},
            sb.f_2 { errorReporter.onError(it)})
            .also{addDisposable(it)}

        // The next button's enabled state simply mirrors each emitted value.
        repository.observeReady().a0(renderingScheduler)
            .m0(sb.f_2 { view?.setNextEnabled(it) },
                sb.f_2 {errorReporter.onError(it)})
            .also{addDisposable(it)}
    }

    override fun onViewDetached() {

    }

    override fun loadState() {
        view?.showLoading(true)

        repository.observeAlraVoInfo().a0(renderingScheduler)
            .m0(sb.f_2 {
                // Loading is cleared for successful and failed results alike before choosing what
                // to show.
                view?.showLoading(false)
                    if(it.isSuccess){
                        view?.showStart()
                    }else{
                        view?.showErrorMessage(it.error)
                    }
            },
                sb.f_2 {
                    errorReporter.onError(it)
                    // A thrown error shows the generic empty-state message, not a result-specific
                    // error.
                    view?.showErrorMessage(ApiError.EmptyStateMessage)
                    })
            .also{addDisposable(it)}
    }

    override fun trackEvent(analyticsEventParameterValue: AnalyticsEventParameterValue){
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .addParameter(AnalyticsParameter.CTA_NAME.getParamName(), analyticsEventParameterValue.getName()))
    }

    override fun goToPage(page: Int) {
        // The save outcome is not observed here; only the handle is kept for disposal.
        repository.saveProgress(page).t()
            .also{addDisposable(it)}

    }

    override fun nextPage() {
        repository.clearCache().a0(renderingScheduler)
            .m0(sb.f_2 {  },
                sb.f_2 {})
            .also{addDisposable(it)}
    }

    override fun previousPage() {
        view?.showStateLoading(true)
        repository.fetchState().a0(renderingScheduler)
            .m0(sb.f_2 {
                view?.showStateLoading(false)
                if (it.isSuccess) {
                    // A successful result must carry a model, or the non-null assertion throws.
                    view?.showState(it.model!!)
                    // Invalidation is listened for only after a state has been shown, and each
                    // successful call adds another listener.
                    subscribeDashboardInvalidation()
                } else {
                    view?.showError(it.error)
                }
                },
                sb.f_2 {
                    errorReporter.onError(it)
                    view?.showStateLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                })
            .also{addDisposable(it)}
    }

    // Refreshes the dashboard widgets whenever the repository reports a successful change
    private fun subscribeDashboardInvalidation(){
        repository.observeDashboardInvalidation()
            .a0(renderingScheduler)
            .m0(sb.f_2 {
                // Failed results and errors never trigger a widget refresh.
                if(it.isSuccess){
                    invalidateDashboardWidgetsService.invalidate()
                }
            },
                sb.f_2 {})
            .also{addDisposable(it)}
    }

}
