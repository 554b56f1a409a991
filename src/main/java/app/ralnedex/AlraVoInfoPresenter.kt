/*
 * Drives an info step screen from an AlraVoStore: attaching loads the info and subscribes to
 * progress and readiness streams that set the shown page and the Next button. Each Rx chain
 * switches to renderingScheduler before touching the view, and reaches the view only through
 * view?. so that a null view is skipped. Each chain also hands its Disposable to addDisposable.
 * Loading indicators are cleared on both the result path and the error path. submitMove fetches
 * state and, only on success, starts the clearMove chain whose success fires the dashboard
 * trigger.
 */
package app.ralnedex

import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.ErrorHandler
import errors.ApiError
import app.events2.Trigger
import eldevo.AlraVoStore

class AlraVoInfoPresenter(
    private val repository: AlraVoStore,
    private val invalidateDashboardWidgetsService: Trigger,
    private val renderingScheduler:io.reactivex.Scheduler,
    private val errorReporter: ErrorHandler,
    private val analyticsEventTracker: AnalyticsLogger):AlraVoStepPresenter(){


    override fun onViewAttached(){
        // The load starts before the stream subscriptions, so the loading indicator is shown
        // first.
        loadState()
        // A failed progress result is dropped, and a successful one with a null model shows page
        // 0.
        repository.observeProgress().observeOn(renderingScheduler).subscribe(io.reactivex.functions.Consumer { if(it.isSuccess){view?.showPage(it.model?:0)}},
            io.reactivex.functions.Consumer { errorReporter.onError(it)})
            .also{addDisposable(it)}

        // Each readiness value directly enables or disables Next.
        repository.observeReady().observeOn(renderingScheduler)
            .subscribe(io.reactivex.functions.Consumer { view?.setNextEnabled(it) },
                io.reactivex.functions.Consumer {errorReporter.onError(it)})
            .also{addDisposable(it)}
    }

    override fun onViewDetached() {

    }

    override fun loadState() {
        view?.showLoading(true)

        // A failed result shows its own error, while a stream error is reported and shown as
        // ApiError.EmptyStateMessage.
        repository.fetchInfo().observeOn(renderingScheduler)
            .subscribe(io.reactivex.functions.Consumer {
                view?.showLoading(false)
                    if(it.isSuccess){
                        view?.showStart()
                    }else{
                        view?.showLoadError(it.error)
                    }
            },
                io.reactivex.functions.Consumer {
                    errorReporter.onError(it)
                    view?.showLoading(false)
                    view?.showLoadError(ApiError.EmptyStateMessage)
                    })
            .also{addDisposable(it)}
    }

    /**
     * The CTA name comes from the parameter's getName() and is stored under CTA_NAME on a
     * CALL_TO_ACTION event.
     */
    override fun trackEvent(analyticsEventParameterValue: AnalyticsEventParameterValue){
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .addParameter(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.getName()))
    }

    override fun goToPage(page: Int) {
        // Only a failed save is reported; the handle is kept for disposal.
        repository.saveProgress(page).subscribe({}, { errorReporter.onError(it) })
            .also{addDisposable(it)}

    }

    override fun nextPage() {
        repository.clearCache().observeOn(renderingScheduler)
            .subscribe(io.reactivex.functions.Consumer {  },
                io.reactivex.functions.Consumer {})
            .also{addDisposable(it)}
    }

    override fun submitMove() {
        view?.setLoading(true)
        repository.fetchState().observeOn(renderingScheduler)
            .subscribe(io.reactivex.functions.Consumer {
                view?.setLoading(false)
                if (it.isSuccess) {
                    // A successful result must carry a model, because !! throws on null.
                    view?.showState(it.model!!)
                    // Dashboard invalidation starts only after a successful fetch, and each such
                    // fetch adds one more subscription.
                    subscribeDashboardInvalidation()
                } else {
                    view?.showError(it.error)
                }
                },
                io.reactivex.functions.Consumer {
                    errorReporter.onError(it)
                    view?.setLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                })
            .also{addDisposable(it)}
    }

    // Refreshes the dashboard widgets whenever the repository reports a successful change
    private fun subscribeDashboardInvalidation(){
        repository.clearMove()
            .observeOn(renderingScheduler)
            .subscribe(io.reactivex.functions.Consumer {
                if(it.isSuccess){
                    // Failed clear results and stream errors leave the dashboard widgets
                    // untouched.
                    invalidateDashboardWidgetsService.fire()
                }
            },
                io.reactivex.functions.Consumer {})
            .also{addDisposable(it)}
    }

}
