/*
 * Drives a BillSummaryView from a bill summary source. Every load path ends in loadSummary, which
 * runs the source on the computation scheduler and delivers each result on the rendering
 * scheduler. Each result sets the loading, last-updated, empty and summary states. Click handlers
 * forward straight to the WebLinkListener navigator. A load needs an attached view, and its
 * subscription is registered through addDisposable.
 */
package bills.summary

import errors.ApiError
import io.reactivex.Scheduler
import nz.co.sydedex.feature.bills.summary.dashboardredesign.domain.BillSummaryButtonType
import bills.data.BillSummarySource
import timber.log.Timber
import app.web.WebLinkListener

class BillSummaryPresenterImpl(
    private val billSummaryRepository: BillSummarySource,
    private val navigator: WebLinkListener,
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler
) : BillSummaryPresenter() {

    override fun onViewDetached() {
        // override empty
    }

    override fun getDRDBillSummary(forceUpdate: Boolean) = loadSummary(forceUpdate)

    /**
     * MakePayment goes to the navigator's cancel callback and ViewDetails to its submit callback.
     */
    override fun onButtonClicked(buttonType: BillSummaryButtonType) {
        when (buttonType) {

            BillSummaryButtonType.MakePayment -> navigator.onCancel()
            BillSummaryButtonType.ViewDetails -> navigator.onSubmit()
        }
    }

    /**
     * Retry always loads with forceUpdate false, and refresh also gets false, through the default
     * inherited from the abstract declaration.
     */
    override fun onRetry() = loadSummary(false)
    override fun onRefresh() = getDRDBillSummary()
    override fun onLinkClicked(url: String) = navigator.openUrl(url)
    /**
     * The view-bills and view-details clicks both end in navigator.onSubmit, the same call as the
     * ViewDetails button.
     */
    override fun onViewBillsClicked() = navigator.onSubmit()
    override fun onViewDetailsClicked() = navigator.onSubmit()

    private fun loadSummary(forceUpdate: Boolean) {
        // With no attached view nothing is subscribed; otherwise this one view is captured for
        // every callback of the subscription.
        val view = getView() ?: return
        view.showLoading(true)
        // The error callback reads this flag later to decide between calling disposeAll and
        // showing an error.
        var fromCache = false
        // Callbacks run on renderingScheduler, and the source is subscribed on
        // computationScheduler.
        addDisposable(
            billSummaryRepository.getBillSummary(forceUpdate)
                .observeOn(renderingScheduler)
                .subscribeOn(computationScheduler)
                .subscribe(
                    { result ->
                        view.showLoading(false)
                        if (result.isFromCache) {
                            fromCache = true
                            // A cached result with cacheValid false or null shows its last-updated
                            // time, with 0 when absent; a valid cache or a network result shows
                            // the empty state.
                            if (result.cacheValid != true) {
                                view.showLastUpdated(result.lastUpdated ?: 0)
                            } else {
                                view.showEmpty()
                            }
                        } else {
                            view.showEmpty()
                        }

                        // Every result is passed to showSummary with its isFromCache flag.
                        view.showSummary(result.model, result.isFromCache)
                    },
                    { e ->
                        view.showLoading(false)
                        Timber.d(e)
                        // if no cached bills were received, display the error message
                        if (fromCache) {
                            // A cached summary already reached the view, so an error calls
                            // disposeAll instead of showing a message.
                            view.disposeAll()
                        } else {
                            view.showError(ApiError.EmptyStateMessage)
                        }
                    }
                )
        )
    }
}
