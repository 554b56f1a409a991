/*
 * Pages delivery history for the current supply agreement from the repository, merges each page
 * into a running list, and pushes that list to the view together with the supply points and a load
 * state. Loading starts on attach. It requests the next page by itself while the response reports
 * more data. It starts over from page one when a different supply point is picked, either directly
 * or through a matching id from the search query stream. Only one history request is live at a
 * time: the previous one is disposed before each fetch and on detach.
 */
package deliveryhistory

import app.lpg.supplypoint.SearchQuerySource
import app.lpg.supplypoint.SupplyPointOrderFetcher
import errors.ApiError
import app.ui.util.ModelResult
import analytics.ErrorHandler
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import lpg2.DeliveryHistoryRepository
import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel
import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel.DeliveryHistory
import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel.SupplyPoint

class DeliveryHistoryPresenter2(private val repository: DeliveryHistoryRepository,
                                    private val notifyIcpUpdate: SupplyPointOrderFetcher,
                                    private val renderingScheduler: Scheduler,
                                    private val getNotificationOrderStatus: SearchQuerySource,
                                    private val errorReporter: ErrorHandler) : DeliveryHistoryPresenter() {
    /**
     * Page numbers start at 1 and advance once per successful response with a model.
     */
    private var page = 1
    override var pageSize = 40
    private var hasMore = false
    private var loadState: DeliveryHistoryState? = null
    private val deliveryHistories: ArrayList<DeliveryHistory> by lazy { ArrayList<DeliveryHistory>() }
    private val supplyPoints: ArrayList<SupplyPoint> by lazy { ArrayList<SupplyPoint>() }
    private var selectedSupplyPoint : SupplyPoint? = null
    /**
     * Stays empty until set or until the first response picks a supply point; fetches send it
     * unchanged.
     */
    private var supplyAgreementId = ""
    private var selectedIndex = -1
    private var subscription: Disposable? = null
    /**
     * For example, page 1 gives offset 0 and page 3 with pageSize 40 gives 80.
     */
    private val offset: Int
        get() = (page - 1) * pageSize

    fun setSupplyAgreementId(supplyAgreementId: String) {
        this.supplyAgreementId = supplyAgreementId
    }

    /**
     * Supply points and the current selection are kept, so the list still shows while the newly
     * selected agreement loads.
     */
    private fun reset() {
        page = 1
        hasMore = false
        loadState = null
        deliveryHistories.clear()
    }

    private fun loadDeliveryHistory() {
        // The spinner is skipped in the LOADING state, so follow-up page fetches do not flash it
        // again.
        if (loadState != DeliveryHistoryState.LOADING) view?.showLoading(true)
        view?.showError(null)
        // Disposing the previous request means only the latest response updates the lists.
        subscription?.dispose()
        subscription = repository.getDeliveryHistory(supplyAgreementId, offset, pageSize)
                .observeOn(renderingScheduler)
                .doOnError{
                    errorReporter.onError(it)
                    if (deliveryHistories.isEmpty()) view?.showError(ApiError.EmptyStateMessage) else {
                        loadState = DeliveryHistoryState.ERROR
                        view?.showDeliveryHistory(deliveryHistories, loadState,supplyPoints)
                    }
                }
                .subscribe(
                        Consumer { result: ModelResult<LpgDeliveryHistoryModel> ->
                            view?.showLoading(false)
                            if (result.isSuccess) {
                                // A success without a model stops here, leaving the page count and
                                // lists unchanged.
                                val model = result.model ?: return@Consumer
                                loadState = null
                                supplyPoints.clear()
                                // The page advances before duplicates are removed, so the next
                                // offset moves on even if every entry was dropped.
                                page++
                                // skip entries whose delivery date is already listed
                                val filteredHistory = model.deliveryHistory.filter { o -> !deliveryHistories.map { it.dateDelivered }.contains(o.dateDelivered) }
                                deliveryHistories.addAll(filteredHistory)
                                supplyPoints.addAll(model.supplyPoints)
                                hasMore = model.additionalData
                                // For example, with no more data, 5 entries give NOTHING and 12
                                // give UP_TO_DATE.
                                loadState = if (hasMore) DeliveryHistoryState.LOADING else if (deliveryHistories.size < 8) DeliveryHistoryState.NOTHING else DeliveryHistoryState.UP_TO_DATE
                                if (deliveryHistories.isEmpty()) view?.showProgress(true) else view?.showDeliveryHistory(deliveryHistories, loadState,supplyPoints)
                                // on the first load, select the first supply point
                                if(selectedSupplyPoint == null){
                                    // Expects the first successful response to contain at least
                                    // one supply point, because first() throws on an empty list.
                                    view?.showSupplyPointDetail(supplyPoints.first())
                                    selectedSupplyPoint = supplyPoints.first()
                                    setSupplyAgreementId((selectedSupplyPoint!!.supplyAgreementId))
                                    selectedIndex = supplyPoints.indexOf(selectedSupplyPoint)
                                    view?.showSupplyPoints(supplyPoints,selectedIndex)
                                    view?.showSupplyPointDetail(selectedSupplyPoint!!)
                                }
                                // Keeps chaining fetches until the server stops reporting more
                                // data; the LOADING state keeps the spinner hidden.
                                if (hasMore) loadDeliveryHistory()
                            } else {
                                if (deliveryHistories.isEmpty()) view?.showError(ApiError.EmptyStateMessage) else {
                                    loadState = DeliveryHistoryState.ERROR
                                    view?.showDeliveryHistory(deliveryHistories, loadState,supplyPoints)
                                }
                            }
                        },
                        Consumer { _: Throwable ->
                            view?.showLoading(false)
                            if(deliveryHistories.isEmpty()) view?.showError(ApiError.EmptyStateMessage) else {
                                loadState = DeliveryHistoryState.ERROR
                                view?.showDeliveryHistory(deliveryHistories, loadState,supplyPoints)
                            }
                        }
                )
    }

    private fun notifyIcp(supplyPointId: String) {
        // Fire-and-forget: errors are turned into completion and the result is ignored.
        addDisposable(notifyIcpUpdate.ordersFor(supplyPointId)
                .onErrorComplete()
                .observeOn(renderingScheduler)
                .subscribe{}
        )
    }


    override fun showNoHistory() {
        view?.showNoHistory()
    }

    /**
     * Opens the supply point list so another supply point can be picked.
     */
    override fun onRetry() {
        view?.showLoading()
    }


    override fun onSupplyPointSelected(model: SupplyPoint)
    {
        // Picking the supply point that is already selected does nothing.
        if(selectedSupplyPoint != model){
            selectedSupplyPoint = model
            selectedIndex = supplyPoints.indexOf(model)
            supplyAgreementId = model.supplyAgreementId
            reset()
            loadDeliveryHistory()
            view?.showNoHistory()
            view?.showSupplyPoints(supplyPoints,selectedIndex)
            view?.showSupplyPointDetail(model)
            // The model must be in supplyPoints, otherwise the index is -1 and this lookup throws.
            notifyIcp(supplyPoints[selectedIndex].id)
        }
    }

    override fun onViewAttached() {
        reset()
        loadDeliveryHistory()
        // Each emitted id selects the matching supply point; ids arriving before the first load
        // fills supplyPoints are ignored.
        getNotificationOrderStatus
                .observeQuery()
                .observeOn(renderingScheduler)
                .subscribe() {
                    if(supplyPoints.isNotEmpty()){
                        for(supplyPoint in supplyPoints){
                            if(supplyPoint.id == it){
                                onSupplyPointSelected(supplyPoint)
                            }
                        }
                    }

                }.also { addDisposable(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        if (subscription != null) subscription!!.dispose()
    }

    override fun onBack() {
        // Acts only while no state is set, that is, after a reset and before a response has
        // finished.
        if (loadState != null) return
        // With pageSize 40: 80 entries with more data gives LOADING and triggers a fetch, while 50
        // entries gives UP_TO_DATE.
        loadState = if ((deliveryHistories.size < 8)) DeliveryHistoryState.NOTHING else if (!hasMore) DeliveryHistoryState.UP_TO_DATE else if (deliveryHistories.size < pageSize) DeliveryHistoryState.UP_TO_DATE else if (deliveryHistories.size > pageSize && deliveryHistories.size%pageSize != 0) DeliveryHistoryState.UP_TO_DATE else if (deliveryHistories.size%pageSize == 0) DeliveryHistoryState.LOADING else null
        view?.showDeliveryHistory(deliveryHistories, loadState,supplyPoints)
        if (loadState == DeliveryHistoryState.LOADING) loadDeliveryHistory()
    }

    override fun onRefresh() {
        if (loadState == DeliveryHistoryState.ERROR) {
            // Switching out of ERROR shows loading in the list and also keeps loadDeliveryHistory
            // from showing the full spinner.
            loadState = DeliveryHistoryState.LOADING
            view?.showDeliveryHistory(deliveryHistories, loadState,supplyPoints)
        }
        loadDeliveryHistory()
    }

    companion object
}
