/*
 * Acts as the passive screen for OrderStatusPresenter. It finds its views, attaches itself to the
 * presenter and forwards taps back to it, and the presenter drives it through the show* callbacks,
 * which switch the spinner, error view, no-order box, order list, summary and last-order box on
 * and off. The only state kept here is hasLastOrder and the open bottom sheet. showLastOrder
 * records hasLastOrder, and showOrderSummary and showOrderAvailability re-apply it. Views are
 * bound in onViewCreated before attachView, so callbacks find the lateinit fields set. Every
 * onResume asks the presenter for a fresh load.
 */
package nz.co.sydedex.lpg.rd.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lpg.supplypoint.OrderStatusAdapter
import app.lpg.supplypoint.OrderStatusAdapter.OrderListItem
import app.lpg.supplypoint.SupplyPointAdapter2
import app.resources.R.drawable as DrawableRes
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringRes
import app.resources.R.id as ViewIds
import app.sheet.BottomSheetHeaderFragment
import app.ui.ErrorStateFragment
import app.ui.util.setTextWithSubstrings
import app.ui.util.setVisible
import analytics.AnalyticsEventParameter
import deliveryhistory.LocationType
import deliveryhistory.OrderAvailability
import deliveryhistory.OrderStatusPresenter
import deliveryhistory.PlaceOrderView
import deliveryhistory.SearchMode
import errors.ApiError
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel.Status
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel
import javax.inject.Inject

class OrderStatusFragment: ErrorStateFragment(), PlaceOrderView {

    @Inject
    lateinit var presenter: OrderStatusPresenter

    private lateinit var loadingSpinner: ProgressBar
    private lateinit var statusErrorView: ErrorView
    private lateinit var mainContainer: View
    private lateinit var scrollContainer: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var addressLabel: TextView
    private lateinit var icpSwitcherLayout: ConstraintLayout
    private lateinit var icpLabel: TextView
    private lateinit var icpBottleSizeLabel: TextView
    private lateinit var noOrderContainer: LinearLayout
    private lateinit var noOrderTitle: TextView
    private lateinit var noOrderDescription: TextView
    private lateinit var noOrderCtaButton: DrdActionButton
    private lateinit var summaryContainer: LinearLayout
    private lateinit var days: TextView
    private lateinit var summary: TextView
    private lateinit var placeOrder: DrdActionButton

    private lateinit var lastOrderLabel: TextView
    private lateinit var lastOrderMessageBox: View
    private lateinit var lastOrderMessageIcon: ImageView
    private lateinit var lastOrderMessageTitle: TextView
    private lateinit var lastOrderMessageBody: TextView

    /**
     * Set only by showLastOrder. It lets later summary and availability updates restore the
     * last-order box without the order itself.
     */
    private var hasLastOrder: Boolean = false
    /**
     * Holds the sheet opened by showItemDetail so that showEmptyState can dismiss it; null when no
     * sheet is tracked.
     */
    private var listDialog: BottomSheetHeaderFragment? = null

    /**
     * Read from the arguments in onCreate and used once by updateToolbar.
     */
    private var showToolbar = true

    /**
     * Lazy, so the injected presenter is only read when the ICP sheet or list is first used, not
     * at construction. Row events go to the presenter as the listener.
     */
    private val icpAdapter by lazy {
        SupplyPointAdapter2().apply { setListener(presenter) }
    }
    /**
     * The adapter's callback comes from the place-order footer row, and it calls the same
     * presenter action as the two place-order buttons.
     */
    private val orderAdapter by lazy {
        OrderStatusAdapter { presenter.onPlaceOrderClick() }
    }

    companion object {
        /**
         * The flag is stored under the key that onCreate reads; a missing bundle or key also means
         * the toolbar is shown.
         */
        fun newInstance(isToolbarVisible: Boolean = true) = OrderStatusFragment().apply {
            arguments = Bundle().apply {
                putBoolean("default_args_key", isToolbarVisible)
            }
        }
    }
    
    /**
     * The callback records the back tap for analytics and then passes the press on to the
     * activity.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true /* enabled by default */) {
        override fun handleOnBackPressed() {
            // Handle the back button event
            presenter.trackCallToAction(AnalyticsEventParameter.PRODUCTS_BACK_CTA.eventName)
            // Disabling first stops the dispatcher from routing the re-sent back press to this
            // callback again. Without it the press would loop here instead of leaving the screen.
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = arguments?.getBoolean("default_args_key", true) ?: true
        setHasOptionsMenu(true)
        // Registering with this fragment as lifecycle owner ties the callback's removal to the
        // fragment's lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.fragmentOrderStatus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingSpinner = view.findViewById(ViewIds.loadingSpinner)
        statusErrorView = view.findViewById(ViewIds.errorView)
        mainContainer = view.findViewById(ViewIds.mainContainer)
        scrollContainer = view.findViewById(ViewIds.scrollContainer)
        recyclerView = view.findViewById(ViewIds.recyclerView)
        addressLabel = view.findViewById(ViewIds.addressLabel)
        icpSwitcherLayout = view.findViewById(ViewIds.icpSwitcherLayout)
        icpLabel = view.findViewById(ViewIds.icpLabel)
        icpBottleSizeLabel = view.findViewById(ViewIds.icpBottleSizeLabel)
        noOrderContainer = view.findViewById(ViewIds.noOrderContainer)
        noOrderTitle = view.findViewById(ViewIds.noOrderTitle)
        noOrderDescription = view.findViewById(ViewIds.noOrderDescription)
        noOrderCtaButton = view.findViewById(ViewIds.noOrderCtaButton)
        summaryContainer = view.findViewById(ViewIds.summaryContainer)
        days = view.findViewById(ViewIds.days)
        summary = view.findViewById(ViewIds.summary)
        placeOrder = view.findViewById(ViewIds.placeOrder)
        lastOrderLabel = view.findViewById(ViewIds.lastOrderLabel)
        lastOrderMessageBox = view.findViewById(ViewIds.lastOrderMessageBox)
        lastOrderMessageIcon = view.findViewById(ViewIds.lastOrderMessageIcon)
        lastOrderMessageTitle = view.findViewById(ViewIds.lastOrderMessageTitle)
        lastOrderMessageBody = view.findViewById(ViewIds.lastOrderMessageBody)

        // The vertical list shows the order entries plus an optional footer built in
        // showOrderStatus.
        recyclerView.adapter = orderAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        updateToolbar()
        setupClickListeners()

        // Called last, after every view field is assigned and the listeners are wired, because the
        // presenter may call show* methods right away.
        presenter.attachView(this /* view */)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView in onViewCreated, but runs at fragment destruction rather than
        // view destruction.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // onResume is forwarded before onRefresh, so each return to the screen reloads the data.
        presenter.onResume()
        presenter.onRefresh()
    }

    // endregion

    // region Setup Methods

    private fun updateToolbar() {
        // When hidden, the toolbar is also set to null, so any later toolbar?. call is skipped.
        if (showToolbar) {
            toolbar?.setTitle(StringRes.orderStatusTitle)
        } else {
            toolbar?.setVisible(false)
            toolbar = null
        }
    }

    private fun setupClickListeners() {
        // Retry just repeats the same refresh that onResume triggers.
        statusErrorView.setRetryClickListener { presenter.onRefresh() }
        noOrderCtaButton.setEventListener(object: DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                presenter.onPlaceOrderClick()
            }
        })
        placeOrder.setEventListener(object: DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                presenter.onPlaceOrderClick()
            }
        })
        icpSwitcherLayout.setOnClickListener { onIcpSwitcherClick() }
    }

    private fun onIcpSwitcherClick() {
        presenter.onIcpInfoClick()
    }

    /**
     * The label and the message box always change visibility together.
     */
    private fun setLastOrderVisible(isLastVisible: Boolean) {
        lastOrderLabel.setVisible(isLastVisible)
        lastOrderMessageBox.setVisible(isLastVisible)
    }

    override fun showOrderStatus(
        placeOrderMessage: String,
        supplyPoint: LpgOrderStatusModel.SupplyPoint,
        orderList: List<LpgOrderStatusModel.Order>,
        orderAvailabilityType: OrderAvailability
    ) {
        // Builds the adapter rows, one Entry per order paired with the supply point, plus a footer
        // only when ordering is allowed. For example, two orders give three rows with CAN_ORDER
        // and two rows with PROCESSING or NONE.
        mutableListOf<OrderListItem>().apply {
            addAll(orderList.map { OrderListItem.Entry(it, supplyPoint) })
            if (orderAvailabilityType == OrderAvailability.CAN_ORDER) {
                add(OrderListItem.PlaceOrderFooter(placeOrderMessage))
            }
        }.let { adapterData ->

            when (orderAvailabilityType) {
                OrderAvailability.NONE -> {
                    // Visibility is only written when it differs from the current value.
                    if (noOrderContainer.visibility != View.VISIBLE) {
                        noOrderContainer.visibility = View.VISIBLE
                    }
                    if (recyclerView.visibility != View.GONE) {
                        recyclerView.visibility = View.GONE
                    }
                }
                OrderAvailability.PROCESSING,
                OrderAvailability.CAN_ORDER -> {
                    if (recyclerView.visibility != View.VISIBLE) {
                        recyclerView.visibility = View.VISIBLE
                        // The last-order box is hidden only when the list goes from not visible to
                        // visible. A list that is already showing leaves the box as it is.
                        setLastOrderVisible(false)
                    }
                    if (noOrderContainer.visibility != View.GONE) {
                        noOrderContainer.visibility = View.GONE
                    }
                }
                else -> {}
            }
            // Any other availability value leaves visibility untouched, but the rows are still
            // submitted.
            orderAdapter.submitList(adapterData)
        }
    }

    override fun showSiteSelection(
        locationType: LocationType,
        selectedSite: LpgOrderStatusModel.BillingAccountSite,
        supplyPoint: LpgOrderStatusModel.SupplyPoint
    ) {
        when (locationType) {
            // An unknown location type shows the error state instead of toggling the ICP switcher.
            // The address is still set below.
            LocationType.UNKNOWN -> showError(ApiError.EmptyStateMessage)
            LocationType.SINGLE_SITE_SINGLE_ICP,
            LocationType.MULTI_SITE_SINGLE_ICP -> icpSwitcherLayout.visibility = View.GONE
            LocationType.SINGLE_SITE_MULTI_ICP,
            LocationType.MULTI_SITE_MULTI_ICP -> icpSwitcherLayout.visibility = View.VISIBLE
        }
        // A null address clears the label rather than keeping the old text.
        addressLabel.text = selectedSite.address ?: ""
    }

    override fun showIcpList(
        icpList: List<LpgOrderStatusModel.SupplyPoint>,
        selectedIndex: Int
    ) {
        // Each supply point is wrapped with its own id, and only the one at selectedIndex is
        // marked selected. For example, a selectedIndex of 3 in a three-item list marks none.
        mutableListOf<SupplyPointAdapter2.DataWrapper<LpgOrderStatusModel.SupplyPoint>>().apply {
            icpList.forEachIndexed { index, supplyPoint ->
                add(
                    SupplyPointAdapter2.DataWrapper(
                        id = supplyPoint.id,
                        model = supplyPoint,
                        isSelected = selectedIndex == index
                    )
                )
            }
            // Called inside apply, so `this` is the list that was just filled.
            icpAdapter.submitList(this)
        }
    }

    override fun showSupplyPoint(supplyPoint: LpgOrderStatusModel.SupplyPoint) {
        // A blank nickname falls back to the ICP number
        val name = supplyPoint.nickname?.takeUnless { it.trim().isBlank() }
        val id = supplyPoint.idWithoutLpgPrefix
        // A null bottle size is shown as 0 in the formatted string.
        val bottleSize = supplyPoint.bottleSize ?: 0

        icpLabel.text = name ?: resources.getString(StringRes.icpNumber, id)
        icpBottleSizeLabel.text = resources.getString(StringRes.bottleSize, bottleSize)

        // This only hides the box. hasLastOrder is not reset, so a later showOrderSummary or
        // showOrderAvailability can show it again.
        if (supplyPoint.hasActiveOrders) {
            setLastOrderVisible(false)
        }
    }

    override fun showDetailLoading(
        loading: Boolean,
        orderAvailabilityType: OrderAvailability?
    ) {
        // This is false for NONE, for other values and for null, and then the list's visibility is
        // never touched here.
        val showOrderList = (orderAvailabilityType == OrderAvailability.PROCESSING
                || orderAvailabilityType == OrderAvailability.CAN_ORDER)
        // Loading hides the no-order box, summary and last-order box whatever the availability.
        // The list is hidden only when it belongs to the current availability.
        if (loading) {
            loadingSpinner.visibility = View.VISIBLE
            noOrderContainer.visibility = View.GONE
            summaryContainer.visibility = View.GONE
            setLastOrderVisible(false)
            if (showOrderList) {
                if (recyclerView.visibility == View.VISIBLE) {
                    recyclerView.visibility = View.GONE
                }
            }
        } else {
            loadingSpinner.visibility = View.GONE
            if (showOrderList) {
                // The last-order box is hidden only when the list actually becomes visible again.
                if (recyclerView.visibility != View.VISIBLE) {
                    recyclerView.visibility = View.VISIBLE
                    setLastOrderVisible(false)
                }
            }
        }
    }

    /**
     * Unlike showDetailLoading, starting a load also hides mainContainer. Ending it only removes
     * the spinner, and the sections come back through later show* calls.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            loadingSpinner.visibility = View.VISIBLE
            noOrderContainer.visibility = View.GONE
            summaryContainer.visibility = View.GONE
            setLastOrderVisible(false)
            mainContainer.setVisible(false)
        } else {
            loadingSpinner.visibility = View.GONE
        }
    }

    /**
     * Any non-null error shows the same generic message. The kind of ApiError is not looked at.
     */
    override fun showError(error: ApiError?) {
        if (error != null) {
            statusErrorView.setVisible(true)
            statusErrorView.setErrorMessage(getString(StringRes.errorMessage))
            noOrderContainer.setVisible(false)
            setLastOrderVisible(false)
            mainContainer.setVisible(false)
        } else {
            // Clearing the error only hides the error view. mainContainer and the other sections
            // stay as they were.
            statusErrorView.visibility = View.GONE
        }
    }

    /**
     * Showing the summary makes mainContainer visible and replaces the no-order box with the
     * summary block.
     */
    override fun showOrderSummary(lpgOrderSummaryModel: LpgOrderSummaryModel) {
        mainContainer.visibility = View.VISIBLE
        noOrderContainer.visibility = View.GONE
        summaryContainer.visibility = View.VISIBLE
        days.text = lpgOrderSummaryModel.daysOfLastDelivery
        // With no substring the description is set as plain text. Otherwise setTextWithSubstrings
        // receives both the description and the substring.
        if (lpgOrderSummaryModel.averageDaysBetweenDeliveryInfo.descriptionSubString == null) {
            summary.text = lpgOrderSummaryModel.averageDaysBetweenDeliveryInfo.description
        } else {
            summary.setTextWithSubstrings(
                lpgOrderSummaryModel.averageDaysBetweenDeliveryInfo.description,
                lpgOrderSummaryModel.averageDaysBetweenDeliveryInfo.descriptionSubString,
            )
        }

        // Restores the box from the flag recorded by the last showLastOrder call.
        setLastOrderVisible(hasLastOrder)
    }

    override fun showEmptyState() {
        // Dismisses the tracked sheet, if any, and drops the reference so it is not dismissed
        // twice.
        listDialog?.dismiss()
        listDialog = null
    }

    override fun showLastOrder(lastOrder: LpgOrderStatusModel.Order?) {
        // Only these finished outcomes can appear in the last-order box.
        val lastOrderOutcomes = listOf(
            Status.DELIVERY_UNSUCCESSFUL,
            Status.CANCELLED,
            Status.DELIVERY_SUCCESSFUL
        )
        if (lastOrder == null) {
            setLastOrderVisible(false)
            hasLastOrder = false
        } else {
            // Both a listed outcome and a message are required. If either is missing, neither the
            // box nor hasLastOrder changes, so earlier values stay.
            if (lastOrderOutcomes.contains(lastOrder.status) && lastOrder.lastOrderMessage != null) {
                setLastOrderVisible(true)
                hasLastOrder = true
                // The title is the status key itself, not a looked-up string.
                lastOrderMessageTitle.text = lastOrder.status.key
                lastOrderMessageBody.text = lastOrder.lastOrderMessage
                // The failure icon is set only for unsuccessful or cancelled orders. A successful
                // order keeps whatever image the icon view already shows.
                if (listOf(
                        Status.DELIVERY_UNSUCCESSFUL,
                        Status.CANCELLED
                    ).contains(lastOrder.status)
                ) {
                    lastOrderMessageIcon.setImageResource(DrawableRes.lastOrderFailedIcon)
                }
            }

        }
    }

    override fun showSite(site: LpgOrderStatusModel.BillingAccountSite) {
        // As in showSiteSelection, a null address clears the label.
        addressLabel.text = site.address ?: ""
    }

    override fun showItemDetail(itemType: SearchMode) {
        // The LOCATION case gets an empty title and no adapter below, so it opens no sheet.
        val titleString = when(itemType) {
            SearchMode.LOCATION -> ""
            SearchMode.ICP -> resources.getString(StringRes.icpListTitle)
        }
        val listObserver = when(itemType) {
            SearchMode.LOCATION -> null
            SearchMode.ICP -> icpAdapter
        }
        // The sheet is shown on the activity's fragment manager with a fixed tag and is kept in
        // listDialog for showEmptyState.
        listObserver?.let { adapter ->
            val fragment = requireActivity().supportFragmentManager
            BottomSheetHeaderFragment(adapter).apply {
                headerTitle = titleString
            }.also { sheetDialog ->
                sheetDialog.show(fragment, "list_dialog")
                this.listDialog = sheetDialog
            }

        }
    }

    override fun showOrderAvailability(
        lpgOrderStatus: LpgOrderStatusModel,
        supplyPoint: LpgOrderStatusModel.SupplyPoint,
        orderAvailabilityType: OrderAvailability
    ) {
        // Makes the main area visible, hides the summary and fills the no-order texts whatever the
        // availability.
        mainContainer.visibility = View.VISIBLE
        summaryContainer.visibility = View.GONE
        noOrderTitle.text = lpgOrderStatus.title
        noOrderDescription.text = lpgOrderStatus.description

        // This is applied first and then overridden for the list cases. For example, with
        // hasLastOrder true, NONE shows the box next to the no-order text, while CAN_ORDER hides
        // it.
        setLastOrderVisible(hasLastOrder)

        when (orderAvailabilityType) {
            OrderAvailability.NONE -> {
                noOrderContainer.visibility = View.VISIBLE
            }
            OrderAvailability.PROCESSING,
            OrderAvailability.CAN_ORDER -> {
                // Set unconditionally here, unlike in showOrderStatus, and the no-order box is not
                // hidden in this branch.
                recyclerView.visibility = View.VISIBLE
                setLastOrderVisible(false)
            }
            else -> {}
        }
    }
}
