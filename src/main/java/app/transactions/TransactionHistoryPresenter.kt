/*
 * Drives the transaction history screen: it loads the history and refreshes it on triggers, pages
 * in more results as the user scrolls, filters transactions by type, and passes bill download
 * states and analytics on. loadHistory and loadBillsWithError replace the whole history through
 * showHistory, which resets nextCursor and bumps historyGeneration. requestNextPage and appendPage
 * then add pages one at a time, guarded by the loading flag. Filters arrive separately through
 * loadFilters, and buildVisibleSections applies selectedFilter each time the list is rendered.
 * Every subscription observes on renderingScheduler and is registered with addDisposable.
 */
package app.transactions

import app.presenter.BasePresenter
import app.billdownload.stream.BillDownloadStateStream
import app.core.network.ModelSource
import app.core.network.Result
import app.core.network.Source
import app.licenses.ui.LicensesEventSource
import app.transactionhistory.TransactionHistory
import app.transactionhistory.TransactionHistoryFilter
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventName
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsLogger as AnalyticsEventTracker
import analytics.AnalyticsParameter
import analytics.ErrorHandler
import bill.download.BillDownloader
import bills.payment.PaymentSetupCallbacks
import changes.ChangeTracker
import changes.HasChanged
import app.core.failure.BillFailure
import errors.ApiError as ErrorState
import io.BillDownloadId
import io.Result as BillDownloadState
import io.ErrorType as OpenBillResult
import io.reactivex.Observable
import io.reactivex.Scheduler

class TransactionHistoryPresenter internal constructor(
    private val getTransactionHistoryUseCase: Source<TransactionHistory>,
    private val getTransactionHistoryFiltersUseCase: ModelSource<List<TransactionHistoryFilter>>,
    private val watchBillDownloadStateChangesUseCase: ChangeTracker,
    private val queueBillDownloadAgent: BillDownloader,
    private val getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
    private val getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
    private val navigator: BillDownloadStateStream,
    private val analyticsEventTracker: AnalyticsEventTracker,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler,
    private val onNavigateToBillInsight: () -> Unit
) : BillsPresenter() {
    /**
     * Null until storeFilters finds a typeless filter or onFilterSelected sets one;
     * buildVisibleSections treats null as no filtering.
     */
    private var selectedFilter: TransactionHistoryFilter? = null
    /**
     * Set only by showHistory and appendPage; reading it before the first showHistory throws,
     * hence the isInitialized check in onFilterSelected.
     */
    private lateinit var history: TransactionHistory
    /**
     * Set when a page request fails; onScrolled then stops asking for pages until a later page or
     * full load succeeds.
     */
    private var loadFailed = false
    /**
     * True while a page request is in flight, so requestNextPage never starts a second one.
     */
    private var loading = false
    // Changes each time showHistory replaces the history, so older page results can be ignored.
    private var historyGeneration = 0
    /**
     * A null cursor means no further pages: requestNextPage returns early and showBills is told
     * there is nothing more to load.
     */
    private var nextCursor: TransactionHistory.NextPage? = null
    private var filters: List<TransactionHistoryFilter>? = null
    /**
     * The typeless filter found by storeFilters; onFilterSelected falls back to it and compares
     * against it to decide whether a filter counts as applied.
     */
    private var defaultFilter: TransactionHistoryFilter? = null

    override fun onInitialize() {
        loadHistory()
        loadFilters()
    }

    /**
     * Same as onInitialize, but also starts watching bill download states.
     */
    override fun onReinitialize() {
        loadHistory()
        loadFilters()
        loadBillDownloadStates()
    }

    override fun onPause() {
        loadBillsWithError()
    }

    /**
     * Clears any earlier paging error before trying the next page again.
     */
    override fun onStart() {
        view?.setLoadingErrorVisible(false)
        requestNextPage()
    }

    override fun onFilterClicked() {
        val safeFilters = filters
        val safeFilter = selectedFilter
        // The picker opens only once filters have loaded and a typeless default was found, but the
        // tap is tracked either way.
        if (safeFilters != null && safeFilter != null) {
            view?.showFilters(safeFilters, safeFilter)
        }

        trackEvent(AnalyticsEventParameterValue.TRANSACTION_HISTORY_TAB_TAP_FILTER)
    }

    override fun onFilterSelected(selectedFilter: TransactionHistoryFilter?) {
        // A null choice returns to the default filter.
        this.selectedFilter = selectedFilter ?: defaultFilter

        // With no history yet there is nothing to re-render, and showHistory applies the chosen
        // filter when the history arrives.
        if (::history.isInitialized) {
            view?.setFilterApplied(this.selectedFilter != defaultFilter)
            view?.showBills(buildVisibleSections(), nextCursor != null)
        }
    }

    override fun onScrolled(lastVisibleItem: Int, totalItemCount: Int) {
        if (!loadFailed && totalItemCount != 0) {
            // Percentage of the list that has been scrolled through
            val position = 100 - (totalItemCount - (lastVisibleItem + 1)) * 100 / totalItemCount
            if (position > 95) {
                requestNextPage()
            }
        }
    }

    override fun onBillInsightClicked() {
        trackEvent(AnalyticsEventParameterValue.TRANSACTION_HISTORY_TAB_TAP_BILL_INSIGHT)
        onNavigateToBillInsight()
    }

    override fun cancelDownload(billDownloadId: BillDownloadId) {
        handleBillDownloadError(billDownloadId)
    }

    override fun retry() {
        val selectedFilter = selectedFilter
        if (view != null) {
            // With no filter stored yet, the filter is shown as not applied.
            view?.setFilterApplied(selectedFilter != null && selectedFilter != defaultFilter)
        }
    }

    //region private



    private fun requestNextPage() {
        // Also the entry point for onStart and appendPage, so both are held back by the same
        // guard.
        if (loading || nextCursor == null) return
        view?.setLoading(true)
        loading = true
        // Captured so that a result arriving after showHistory has replaced the history can be
        // recognised.
        val generation = historyGeneration

        getTransactionHistoryUseCase.getLatest(nextCursor)
            .observeOn(renderingScheduler)
            .subscribe { result, error ->
                loading = false
                // The page belongs to a replaced history, so only the spinner is cleared and the
                // page is dropped.
                if (generation != historyGeneration) {
                    view?.setLoading(false)
                    return@subscribe
                }
                // Thrown errors and failure results both end in the same paging error state.
                if (error != null || result is Result.Failure) {
                    markLoadFailed()
                } else if (result is Result.Success) {
                    loadFailed = false
                    appendPage(result.result)
                }
            }
            .let { addDisposable(it) }
    }

    private fun buildVisibleSections(data: TransactionHistory = history): TransactionHistoryViewModel {
        val filter = selectedFilter
        // A filter without a type, or none, shows every transaction.
        return if (filter == null || filter.type.isNullOrEmpty()) {
            data.toModel()
        } else {

            // Keeps only the transactions whose filterValue equals the filter type and drops
            // sections left empty, e.g. a section with two payments and one refund, filtered by
            // the refund type, keeps one row.
            data.copy(
                sections = data.sections.mapNotNull { section ->
                    section.copy(
                        transactions = section.transactions.filter { it.filterValue == selectedFilter!!.type }
                    ).takeUnless { it.transactions.isEmpty() }
                }
            ).toModel()
        }
    }

    private fun appendPage(result: TransactionHistory) {
        // A page with no sections ends paging even if it carries a nextPage.
        nextCursor = result.sections.takeIf ({ it.isNotEmpty() }) ?.let { result.nextPage }

        // Builds a new list so the stored history gets a fresh section list rather than having the
        // existing one changed in place.
        history = history.copy(sections = ArrayList(history.sections).apply {
            addAll(result.sections)
        })

        // Only the new page is filtered and passed to showResult, not the whole history.
        val visibleSections = buildVisibleSections(data = result)
        // If the filter hides the whole page and more pages remain, fetch again; loading was
        // already cleared in the callback, so this call is not blocked.
        if (visibleSections.sections.isEmpty() && nextCursor != null) {
            requestNextPage()
        } else {
            view?.setLoading(false)
            view?.showResult(visibleSections)
        }
    }

    private fun markLoadFailed() {
        loadFailed = true
        view?.setLoading(false)
        view?.setLoadingErrorVisible(true)
    }

    private fun updateBillDownloadStates(
        billDownloadStateMap: Map<BillDownloadId, HasChanged<BillDownloadState>>
    ) {
        // Only entries flagged as changed are kept, unwrapped to their current state.
        val changedDownloadStates = billDownloadStateMap
            .filter { it.value.hasChanged }
            .mapValues { it.value.value }

        val loadingStates = changedDownloadStates.filter { it.value == BillDownloadState.Loading }
        // The let returns Unit, so showDownloadFailures runs only when no changed entry is
        // Loading; otherwise handleBillDownloadError runs for the first Loading one.
        loadingStates.toList().firstOrNull()
            ?.let { (key, _) ->
                handleBillDownloadError(key)
            } ?: showDownloadFailures(changedDownloadStates)

        // The view receives every changed state in both cases.
        view?.updateDownloadStates(changedDownloadStates)
    }

    private fun showDownloadFailures(changedDownloadStates: Map<BillDownloadId, BillDownloadState?>) {
        // Any number of Failure or Paused entries gives a single generic error.
        if (changedDownloadStates.filterValues { it is BillDownloadState.Failure || it is BillDownloadState.Paused }.isNotEmpty()) {
            view?.showError(Filter.GENERIC)
        }
    }

    private fun storeFilters(result: List<TransactionHistoryFilter>?) {
        filters = result
        // A filter without a type is the default one that shows every transaction
        result?.forEach { filter ->
            if (filter.type.isNullOrEmpty()) {
                selectedFilter = filter
                defaultFilter = filter
            }
        }
    }

    private fun showHistory(result: TransactionHistory) {
        // Replaces rather than appends: the cursor and sections both come from the new result.
        nextCursor = result.nextPage
        history = result
        // Any page request started before this point is now ignored when it returns.
        historyGeneration++
        loadFailed = false
        val visibleSections = buildVisibleSections()
        view?.showBills(visibleSections, nextCursor != null)
        trackLoadResult(true)
    }

    private fun loadBillsWithError() {
        view?.showReloading(true)
        view?.showReloadError(null)
        getTransactionHistoryUseCase.getLatest()
            .observeOn(renderingScheduler)
            .subscribe { result, error ->
                view?.showReloading(false)
                if (error != null) {
                    errorReporter.onError(error)
                    view?.showReloadError(ErrorState.EmptyStateMessage)
                    trackLoadResult(false)
                } else if (result is Result.Failure) {
                    // Connection failures get their own error state; every other failure shares
                    // the empty-state message.
                    if (result.error is BillFailure.Connection) view?.showReloadError(ErrorState.ErrorType) else view?.showReloadError(
                        ErrorState.EmptyStateMessage
                    )
                    trackLoadResult(false)
                } else if (result is Result.Success) {
                    showHistory(result.result)
                }
            }.let { addDisposable(it) }
    }

    private fun loadHistory() {
        view?.showLoading(true)
        view?.showError(null)
        // The cached result and every later refresh are all passed to showHistory, each replacing
        // the history.
        Observable.merge(
            getTransactionHistoryUseCase.get().toObservable(),
            createHistoryStream()
        )
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                view?.showLoading(false)
                if (result is Result.Failure) {
                    if (result.error is BillFailure.Connection) view?.showError(ErrorState.ErrorType) else view?.showError(
                        ErrorState.EmptyStateMessage
                    )
                    trackLoadResult(false)
                } else if (result is Result.Success) {
                    showHistory(result.result)
                }
            }, { error ->
                errorReporter.onError(error)
                trackLoadResult(false)
            })

            .let { addDisposable(it) }
    }

    private fun createHistoryStream(): Observable<Result<TransactionHistory, BillFailure>> {
        // switchMap drops a fetch still in flight when a new account, site or payment trigger
        // arrives, so only the latest trigger's history is delivered.
        return Observable.merge(
            getSelectedBillingAccountOrSiteChangesUseCase.searchEvents(),
            getPaymentMadeNotificationsUseCase.onPaymentSetupComplete()
        ).switchMap { getTransactionHistoryUseCase.getLatest().toObservable() }
    }

    private fun loadFilters() {
        getTransactionHistoryFiltersUseCase.get()
            .observeOn(renderingScheduler)
            .subscribe { result, error ->
                if (result is Result.Success) {
                    // Failures and errors are ignored, leaving any earlier filters in place.
                    storeFilters(result.result)
                }
            }.let { addDisposable(it) }
    }

    private fun trackLoadResult(isSuccess: Boolean) {
        // The success flag is sent as the string "true" or "false".
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventName.SUB_TAB_LOAD)
                .addParameter(AnalyticsParameter.SUB_TAB_NAME.paramName, AnalyticsEventParameterValue.BILLS_TAB_TAP_TRANSACTION_HISTORY.paramValue)
                .addParameter(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess.toString())
        )
    }

    private fun handleBillDownloadError(billId: BillDownloadId) {
        // Only these two outcomes change the view; any other outcome does nothing.
        when (navigator.observeBillDownloadState(billId)) {
            OpenBillResult.NO_VIEWER_APP_ERROR -> {
                view?.showEmpty()
            }
            OpenBillResult.GENERIC_ERROR -> {
                view?.showLoading()
            }
            else -> Unit
        }
    }

    private fun loadBillDownloadStates() {
        // distinctUntilChanged skips a state map equal to the previous one.
        watchBillDownloadStateChangesUseCase.observeChanges()
            .distinctUntilChanged()
            .observeOn(renderingScheduler)
            .subscribe { billDownloadStateMap ->
                updateBillDownloadStates(billDownloadStateMap)
            }
            .let { addDisposable(it) }
    }


    //endregion

    override fun trackEvent(analyticsEventParameterValue: AnalyticsEventParameterValue) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventName.CALL_TO_ACTION)
                .addParameter(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.paramValue)
                .addParameter(
                    AnalyticsParameter.SUB_TAB_NAME.paramName,
                    AnalyticsEventParameterValue.BILLS_TAB_TAP_TRANSACTION_HISTORY.paramValue
                )
        )
    }

    override fun downloadBill(billDownloadId: BillDownloadId) {
        // The call's own result is not handled here; only the subscription is kept for disposal.
        queueBillDownloadAgent.downloadBill(billDownloadId).subscribe()
            .let { addDisposable(it) }
    }

}
