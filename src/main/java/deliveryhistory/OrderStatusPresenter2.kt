/*
 * Loads the customer's order status, picks a site and supply point, and shows the view whether
 * that supply point can order, has an order in progress, or has an order summary.
 * loadInitialOrderStatus fetches the model and calls selectSite, which calls selectSupplyPoint;
 * these set the shared selection fields and orderAvailabilityType, which every later call reads.
 * Because the selection fields are lateinit, selectSite must run before anything reads
 * selectedSupplyPoint. onAttach starts the first load and listens for supply point ids that change
 * the selection, and onResume reruns startOrdering once a selection exists. All repository results
 * are observed on renderingScheduler, and the view may be null.
 */
package deliveryhistory

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2
import analytics.AnalyticsEventParameter
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import errors.ApiError
import lpg2.DeliveryHistoryRepository
import lpg.navigation.LpgNavigator as OrderNavigator
import io.reactivex.Scheduler
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel
import app.lpg.order.LpgPlaceOrderArg
import io.reactivex.disposables.Disposable
import app.lpg.supplypoint.QueryTextSource
import app.lpg.supplypoint.SupplyPointOrderSource

/**
 * Keeps the state of one screen: the last loaded order status model, the chosen site and supply
 * point with their list positions, and flags derived from them.
 */
class OrderStatusPresenter2(
    private val repository: DeliveryHistoryRepository,
    private val renderingScheduler: Scheduler,
    private val navigator: OrderNavigator,
    private val getNotificationsUpdateIcpUseCase: QueryTextSource,
    private val notifierOrderStatus: SupplyPointOrderSource,
    private val analyticsEventTracker: AnalyticsLogger
) : OrderStatusPresenter() {

    /**
     * Assigned only by loadInitialOrderStatus; onResume reads isDisposed, so it must not run
     * before onAttach has started a load.
     */
    private lateinit var loadSubscription: Disposable
    /**
     * Stays null until the first successful load; the summary fallbacks dereference it with !! and
     * only run after it is set.
     */
    private var orderStatus: LpgOrderStatusModel? = null
    private lateinit var locationType: LocationType
    /**
     * Recomputed by every selectSupplyPoint call; onResume uses isInitialized to tell whether any
     * supply point has been selected yet.
     */
    private lateinit var orderAvailabilityType: OrderAvailability
    private lateinit var _selectedSite: LpgOrderStatusModel.BillingAccountSite
    private val selectedSite: LpgOrderStatusModel.BillingAccountSite
        get() = _selectedSite
    private lateinit var _selectedSupplyPoint: LpgOrderStatusModel.SupplyPoint
    private val selectedSupplyPoint: LpgOrderStatusModel.SupplyPoint
        get() = _selectedSupplyPoint
    /**
     * Both stay at -1 until a selection is made; indexOf also yields -1 when the value is not in
     * the current list.
     */
    private var selectedSiteIndex = -1
    private var selectedSupplyPointIndex = -1
    /**
     * True while startOrdering is waiting, so refreshOrderSummary does not show the detail loading
     * indicator a second time.
     */
    private var orderInProgress = false

    /**
     * Get the latest [LpgOrderSummaryModel].
     */
    private fun loadOrderSummary() {
        // Reads the selected supply point's agreement id, so it is only called after selectSite
        // has run.
        val observable = repository.getOrderSummary(selectedSupplyPoint.supplyAgreementId)
            .observeOn(renderingScheduler)

        // A success with a model shows the summary, and a success with a null model only hides
        // loading. A failure or a thrown error falls back to the availability view for the current
        // selection.
        loadSubscription = track(
            observable.subscribe(
                { result ->
                    // Hide the loading indicator.
                    view?.showLoading(false)

                    // Handle the result.
                    if (result.isSuccess) {
                        result.model?.let { view?.showOrderSummary(it) }
                    } else {
                        view?.showOrderAvailability(orderStatus!!, selectedSupplyPoint, orderAvailabilityType)
                    }
                },
                {
                    // Unexpected error.
                    view?.showLoading(false)
                    view?.showOrderAvailability(orderStatus!!, selectedSupplyPoint, orderAvailabilityType)
                }
            )
        )
    }

    /**
     * Full load: shows loading, clears any error, fetches the status, auto-selects a site, and
     * then either renders availability or chains into loadOrderSummary, which hides the loading
     * indicator.
     */
    private fun loadInitialOrderStatus() {
        view?.showLoading(true)
        view?.showError(null)

        val observable = repository.getOrderStatus()
            .observeOn(renderingScheduler)

        loadSubscription = track(
            observable.subscribe(
                { result ->
                    if (result.isSuccess) {
                        trackScreenLoadResult(true)
                        val model = result.model
                        model?.let {
                            orderStatus = it
                            // Auto selection.
                            val sites = it.billingAccountSiteList
                            val defaultSite = sites.find { it.isDefault }
                            // The site marked default wins; otherwise the first site is used.
                            // first() throws NoSuchElementException on an empty list.
                            val siteToSelect = defaultSite ?: sites.first()
                            selectSite(siteToSelect)
                            // Without active orders the loading indicator stays up until the
                            // summary request ends. With active orders, availability is shown
                            // straight away.
                            if (!selectedSupplyPoint.hasActiveOrders) {
                                loadOrderSummary()
                            } else {
                                view?.showLoading(false)
                                view?.showOrderAvailability(it, selectedSupplyPoint, orderAvailabilityType)
                            }
                        }
                    } else {
                        view?.showLoading(false)
                        view?.showError(result.error)
                        trackScreenLoadResult(false)
                    }
                },
                {
                    // Unexpected error.
                    view?.showLoading(false)
                    // A thrown error has no ApiError of its own, so the generic EmptyStateMessage
                    // is shown.
                    view?.showError(ApiError.EmptyStateMessage)
                    trackScreenLoadResult(false)
                }
            )
        )
    }

    /**
     * Logs one SCREEN_LOAD event with LOAD_SUCCESS set to the outcome of each
     * loadInitialOrderStatus call.
     */
    private fun trackScreenLoadResult(isSuccess: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEvent2.SCREEN_LOAD)
                .putBoolean(
                    AnalyticsParameter.LOAD_SUCCESS.paramName,
                    isSuccess
                )
        )
    }

    /**
     * Subscribes to order updates for one supply point and ignores the emitted values. Each call
     * adds another subscription, and none are removed here.
     */
    private fun observeSupplyPoint(supplyPointId: String) {
        val disposable = notifierOrderStatus.ordersFor(supplyPointId)
            .observeOn(renderingScheduler)
            .subscribe {
                // Complete. Do nothing.
            }
        addDisposable(disposable)
    }

    /**
     * Refetches order status behind the detail loading indicator. Without active orders it hands
     * off to refreshOrderSummary, which clears orderInProgress. With active orders it reselects
     * the same supply point from the fresh model, so availability is recomputed from the new
     * orders. This subscription is not stored in loadSubscription, so the onResume check is
     * unchanged by it.
     */
    private fun startOrdering() {
        orderInProgress = true
        view?.showDetailLoading(true, orderAvailabilityType)
        view?.showError(null)
        val observable = repository.getOrderStatus()
            .observeOn(renderingScheduler)

        val disposable = observable
            .subscribe(
                { result ->
                    if (result.isSuccess) {
                        result.model?.let {
                            orderStatus = it
                            if (!selectedSupplyPoint.hasActiveOrders)
                                refreshOrderSummary()
                            else {
                                view?.showDetailLoading(false, orderAvailabilityType)
                                // Refresh the selections.
                                val refreshedSite = it.billingAccountSiteList.first { it.id == selectedSite.id }
                                val refreshedSupplyPoint = refreshedSite.supplyPointList.first { it.id == selectedSupplyPoint.id }
                                selectSupplyPoint(refreshedSupplyPoint)
                                orderInProgress = false
                            }
                        }
                    } else {
                        view?.showDetailLoading(false)
                        view?.showLoading(false)
                        view?.showError(result.error)
                        orderInProgress = false
                    }
                },
                {
                    // Unexpected error.
                    orderInProgress = false
                    view?.showLoading(false)
                    view?.showDetailLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Used after a selection change or an ordering refresh. It skips its own detail loading
     * indicator when startOrdering has already shown one. Both outcomes clear orderInProgress.
     */
    private fun refreshOrderSummary() {
        if (!orderInProgress) {
            view?.showDetailLoading(true, orderAvailabilityType)
        }
        view?.showError(null)
        val observable = repository.getOrderSummary(selectedSupplyPoint.supplyAgreementId)
            .observeOn(renderingScheduler)

        observable.subscribe(
            { result ->
                view?.showDetailLoading(false)
                orderInProgress = false

                if (result.isSuccess) {
                    result.model?.let { view?.showOrderSummary(it) }
                } else {
                    view?.showOrderAvailability(orderStatus!!, selectedSupplyPoint, orderAvailabilityType)
                }
            },
            {
                // Handle the error.
                orderInProgress = false
                view?.showDetailLoading(false)
                view?.showOrderAvailability(orderStatus!!, selectedSupplyPoint, orderAvailabilityType)
            }
        )
    }

    /**
     * Stores the site and its index, auto-selects its first supply point (which sets availability
     * and renders it), then derives locationType from the counts. For example, 2 sites with the
     * chosen site holding 1 supply point gives MULTI_SITE_SINGLE_ICP. A null orderStatus gives a
     * null siteCount and falls to the multi-site branch.
     */
    private fun selectSite(value: LpgOrderStatusModel.BillingAccountSite) {
        _selectedSite = value
        selectedSiteIndex = orderStatus?.billingAccountSiteList?.indexOf(value) ?: 0
        // Auto Selection.
        val supplyPoints = selectedSite.supplyPointList
        // first() throws on an empty supply point list, so this runs before the icpCount zero
        // check is reached.
        selectSupplyPoint(supplyPoints.first())

        // Knowing the site selection, update the location type.
        val siteCount = orderStatus?.billingAccountSiteList?.size
        val icpCount = value.supplyPointList.size
        locationType =
            when (siteCount) {
                0 -> LocationType.UNKNOWN
                1 ->
                    when (icpCount) {
                        0 -> LocationType.UNKNOWN
                        1 -> LocationType.SINGLE_SITE_SINGLE_ICP
                        else -> LocationType.SINGLE_SITE_MULTI_ICP
                    }
                else ->
                    when (icpCount) {
                        0 -> LocationType.UNKNOWN
                        1 -> LocationType.MULTI_SITE_SINGLE_ICP
                        else -> LocationType.MULTI_SITE_MULTI_ICP
                    }
            }

        // An UNKNOWN layout shows the generic error instead of the site selection.
        if (locationType == LocationType.UNKNOWN) {
            view?.showError(ApiError.EmptyStateMessage)
        } else {
            view?.showSiteSelection(locationType, value, selectedSupplyPoint)
            view?.showSite(value)
        }
    }

    /**
     * Stores the supply point and its index within the selected site, classifies its orders, and
     * pushes status, last order, list, and supply point to the view.
     */
    private fun selectSupplyPoint(value: LpgOrderStatusModel.SupplyPoint) {
        _selectedSupplyPoint = value
        selectedSupplyPointIndex = selectedSite.supplyPointList.indexOf(value)

        // Keeps the orders whose statusKey is ACTIVE, compared by reference.
        val activeOrders = selectedSupplyPoint.orderList.filter { it.statusKey === LpgOrderStatusModel.EiqStatusKey.ACTIVE }

        // Now update the [OrderAvailability]:
        // none (no active orders), processing (at least one active order is in progress),
        // can order (every active order is finished).
        orderAvailabilityType =
            when {
                // There are no active orders.
                !selectedSupplyPoint.hasActiveOrders -> OrderAvailability.NONE
                // There are active orders.
                activeOrders.isNotEmpty() -> {
                    val statuses = activeOrders.map { it.status }
                    when {
                        statuses.any {
                            it in listOf(
                                LpgOrderStatusModel.Status.PROCESSING,
                                LpgOrderStatusModel.Status.DELIVERY_SCHEDULED,
                                LpgOrderStatusModel.Status.OUT_FOR_DELIVERY,
                                LpgOrderStatusModel.Status.RESCHEDULED
                            )
                        } -> {
                            OrderAvailability.PROCESSING
                        }
                        // Every active order is finished. So can order.
                        statuses.all {
                            it in listOf(
                                LpgOrderStatusModel.Status.DELIVERY_SUCCESSFUL,
                                LpgOrderStatusModel.Status.DELIVERY_UNSUCCESSFUL,
                                LpgOrderStatusModel.Status.CANCELLED
                            )
                        } -> OrderAvailability.CAN_ORDER
                        else -> {
                            // A status that is in neither list throws IllegalStateException,
                            // naming the Status type and TAG.
                            error("Found unmapped and unhandled ${LpgOrderStatusModel.Status::class.simpleName} in $TAG")
                        }
                    }
                }
                else -> OrderAvailability.NONE
            }

        // The status description is shown only once a model has loaded.
        orderStatus?.let {
            view?.showOrderStatus(it.description, selectedSupplyPoint, activeOrders, orderAvailabilityType)
        }
        // The last order is the first INACTIVE order in list order, or null when there is none.
        view?.showLastOrder(
            selectedSupplyPoint.orderList.find {
                it.statusKey == LpgOrderStatusModel.EiqStatusKey.INACTIVE
            }
        )
        view?.showIcpList(selectedSite.supplyPointList, selectedSupplyPointIndex)
        view?.showSupplyPoint(value)
    }

    /**
     * Does nothing when the model equals the current selection. Otherwise it reselects, clears to
     * the empty state, and fetches a summary only when there are no active orders. It then
     * subscribes to updates for that supply point.
     */
    override fun onSupplyPointSelected(model: LpgOrderStatusModel.SupplyPoint) {
        if (selectedSupplyPoint != model) {
            selectSupplyPoint(model)
            view?.showEmptyState()
            if (!selectedSupplyPoint.hasActiveOrders) {
                refreshOrderSummary()
            }
            observeSupplyPoint(selectedSupplyPoint.id)
        }
    }

    /**
     * Starts the full load and listens for supply point ids that should change the selection.
     */
    override fun onAttach() {
        loadInitialOrderStatus()
        // Listen for update ICP notifications.
        val disposable =
            getNotificationsUpdateIcpUseCase.observeQuery()
                .observeOn(renderingScheduler)
                .subscribe {
                    // Every site is searched for the matching id. Ids that arrive before the first
                    // load, or that match nothing, are ignored.
                    val supplyPointId = it
                    orderStatus?.let {
                        for (site in it.billingAccountSiteList) {
                            for (sp in site.supplyPointList) {
                                if (sp.id == supplyPointId) onSupplyPointSelected(sp)
                            }
                        }
                    }
                }
        addDisposable(disposable)
    }

    /**
     * Logs a CALL_TO_ACTION event with the given CTA name.
     */
    override fun trackCallToAction(analyticsEventParameterValue: String) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEvent2.CALL_TO_ACTION)
                .putString(
                    AnalyticsParameter.CTA_NAME.paramName,
                    analyticsEventParameterValue
                )
        )
    }

    override fun trackBottledGasScreen() {
        analyticsEventTracker.logScreen(AnalyticsScreen.BOTTLED_GAS.screenName)
    }

    override fun onIcpInfoClick() {
        view?.showItemDetail(SearchMode.ICP)
    }

    /**
     * The site address is passed only when the site has at most one supply point; with several, it
     * is null.
     */
    override fun onPlaceOrderClick() {
        val lpgPlaceOrderArg = LpgPlaceOrderArg(
            selectedSiteAddress = if (selectedSite.supplyPointList.size > 1) null else selectedSite.address,
            idWithoutLpgPrefix = selectedSupplyPoint.idWithoutLpgPrefix,
            nickname = selectedSupplyPoint.nickname,
            bottleSize = selectedSupplyPoint.bottleSize,
            maxBottles = selectedSupplyPoint.maxBottles,
            supplyAgreementId = selectedSupplyPoint.supplyAgreementId
        )
        navigator.openPlaceOrder(lpgPlaceOrderArg)
        trackCallToAction(AnalyticsEventParameter.PLACE_BOTTLED_GAS_ORDER.value)
    }

    /**
     * Runs only after the initial load subscription has ended and at least one supply point has
     * been selected.
     */
    override fun onResume() {
        // If the ordering was interrupted, resume with a load.
        if (loadSubscription.isDisposed && this::orderAvailabilityType.isInitialized) {
            startOrdering()
        }
    }

    /**
     * Reruns the full load, which resets the selection to the default or first site.
     */
    override fun onRefresh() {
        loadInitialOrderStatus()
    }

    companion object {
        /**
         * Used in the error message for unmapped order statuses.
         */
        private val TAG = OrderStatusPresenter2::class.simpleName.toString()
    }
}
