/*
 * Hosts the delivery history screen as an Android fragment that serves as the view for an injected
 * presenter. It attaches the presenter in onViewCreated and detaches it in onDestroyView. The
 * presenter pushes data in through the view methods. The fragment turns that data into visibility
 * changes, a year-grouped list with a footer for the history adapter, and a supply point list
 * shown in a bottom sheet. User input flows back to the presenter: retry, refresh, scroll-to-end,
 * selector clicks and supply point adapter events. The binding and layout manager are lateinit, so
 * they must be set by the lifecycle callbacks before any view method runs.
 */
package app.deliveryhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DeliveryHistoryBinding
import errors.ApiError
import app.resources.R
import app.sheet.BottomSheetHeaderFragment
import app.lpg.supplypoint.SupplyPointAdapter
import app.ui.ErrorStateFragment
import app.ui.util.hideSpinnerAnimated
import app.ui.util.setVisible
import app.ui.util.showSpinnerAnimated
import deliveryhistory.DeliveryHistoryPresenter
import deliveryhistory.DeliveryHistoryState
import deliveryhistory.DeliveryHistoryView
import java.util.Calendar
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel
import javax.inject.Inject

class DeliveryHistoryFragment : ErrorStateFragment(), DeliveryHistoryView {

    companion object

    private lateinit var binding: DeliveryHistoryBinding

    @Inject
    lateinit var presenter: DeliveryHistoryPresenter

    /**
     * Bottom sheet opened by showLoading(); kept so showNoHistory can dismiss it, and null
     * whenever none is tracked.
     */
    private var listDialog: BottomSheetHeaderFragment? = null


    /**
     * Created on first access; the action button it hands to its rows asks the presenter to
     * refresh.
     */
    private val historyAdapter: DeliveryHistoryAdapter by lazy {
        DeliveryHistoryAdapter(
            object : DrdActionButton.EventListener {
                override fun onActionClick(view: DrdActionButton) {
                    presenter.onRefresh()
                }
            }
        )
    }

    /**
     * Registers the presenter as listener, so the presenter must already be injected when this is
     * first read.
     */
    private val supplyPointAdapter: SupplyPointAdapter by lazy {
        SupplyPointAdapter().apply {
            setListener(presenter)
        }
    }

    /**
     * Kept as a field so the scroll listener below can query the visible range.
     */
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DeliveryHistoryBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pairs with detachView in onDestroyView, tying the presenter to the lifetime of this view
        // and binding.
        presenter.attachView(this)

        binding.fullErrorContainer.setRetryClickListener { presenter.onRefresh() }
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.historyList.apply {
            adapter = historyAdapter
            layoutManager = this@DeliveryHistoryFragment.layoutManager
            addItemDecoration(
                StickyHeaderDecoration(
                    historyAdapter,
                    binding.historyList
                )
            )
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val listLayoutManager = this@DeliveryHistoryFragment.layoutManager
                    // True whenever the last adapter position is on screen, so presenter.onBack()
                    // runs on every scroll callback while the end stays visible, not just once.
                    // With an empty list, itemCount - 1 is -1, which equals the NO_POSITION value
                    // findLastVisibleItemPosition returns when nothing is shown.
                    if (listLayoutManager.findLastVisibleItemPosition() == listLayoutManager.itemCount - 1) {
                        presenter.onBack()
                    }
                }
            })
        }

        // Tapping the selector calls presenter.onRetry(); showSupplyPoints makes it clickable only
        // when it received more than one entry.
        binding.supplyPointSelector.setOnClickListener { presenter.onRetry() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun showLoading(loading: Boolean) {
        // Entering loading hides the list, empty view and error. Leaving it only hides the
        // spinner, so a later call such as showDeliveryHistory or showError decides what becomes
        // visible.
        if (loading) {
            binding.loadingSpinner.showSpinnerAnimated()
            binding.historyList.visibility = View.GONE
            binding.lpgOrderHistoryEmptyView.visibility = View.GONE
            binding.fullErrorContainer.visibility = View.GONE
        } else {
            binding.loadingSpinner.hideSpinnerAnimated()
        }
    }

    override fun showProgress(show: Boolean) {
        // Toggles the empty-history view rather than a spinner.
        binding.lpgOrderHistoryEmptyView.setVisible(show)
    }

    /**
     * Builds a new bottom sheet over the supply point adapter on each call and replaces the
     * tracked reference with it.
     */
    override fun showLoading() {
        val title = resources.getString(R.string.supply_point_list_title)
        val adapter = supplyPointAdapter
        val fragmentManager = requireActivity().supportFragmentManager
        listDialog = BottomSheetHeaderFragment(adapter).apply {
            headerTitle = title
            showCloseButton = true
            show(fragmentManager, "list_dialog")
        }
    }

    override fun showDeliveryHistory(
        history: List<LpgDeliveryHistoryModel.DeliveryHistory>,
        listState: DeliveryHistoryState?,
        supplyPoints: List<LpgDeliveryHistoryModel.SupplyPoint>
    ) {
        binding.historyList.visibility = View.VISIBLE
        binding.lpgOrderHistoryEmptyView.visibility = View.GONE
        binding.fullErrorContainer.visibility = View.GONE

        // The selector shows only with two or more supply points; with one or none there is
        // nothing to choose.
        binding.supplyPointSelector.visibility = if (supplyPoints.size > 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // A null or unmatched list state gives a null footer.
        val footerState = when (listState) {
            DeliveryHistoryState.LOADING -> DeliveryHistoryAdapter.FooterState.LOADING
            DeliveryHistoryState.UP_TO_DATE -> DeliveryHistoryAdapter.FooterState.UP_TO_DATE
            DeliveryHistoryState.ERROR -> DeliveryHistoryAdapter.FooterState.ERROR
            else -> null
        }

        historyAdapter.submitWithFooter(
            ArrayList<DeliveryHistoryAdapter.Item>()
            .apply {
                // Entries are walked in the order given. A year header goes before the first entry
                // and before any entry whose year differs from the entry just before it. For years
                // 2023, 2023, 2022 the list becomes Header(2023), Entry, Entry, Header(2022),
                // Entry. An unsorted 2023, 2022, 2023 gives three headers.
                history.forEachIndexed { index, deliveryHistory ->
                    val item = DeliveryHistoryAdapter.Item.Entry(deliveryHistory)

                    val deliveryCalendar = Calendar.getInstance().apply {
                        timeInMillis = LpgDeliveryHistoryModel.inputDateFormat
                            .parse(deliveryHistory.dateDelivered).time
                    }

                    // The year is read in the device's default time zone, because
                    // Calendar.getInstance() uses it.
                    val year = deliveryCalendar.get(Calendar.YEAR)
                    var createHeaderItem = index == 0

                    if (index != 0) {
                        val previousDeliveryHistory = history[index - 1]
                        val previousDeliveryCalendar = Calendar.getInstance().apply {
                            timeInMillis = LpgDeliveryHistoryModel.inputDateFormat
                                .parse(previousDeliveryHistory.dateDelivered).time
                        }
                        createHeaderItem = year != previousDeliveryCalendar.get(Calendar.YEAR)
                    }

                    if (createHeaderItem) {
                        add(DeliveryHistoryAdapter.Item.Header(year))
                    }

                    add(item)
                }
            }, footerState
        )
    }

    /**
     * Only null versus non-null matters here; the shown message is always the same string
     * resource.
     */
    override fun showError(error: ApiError?) {
        if (error != null) {
            binding.fullErrorContainer.visibility = View.VISIBLE
            binding.fullErrorContainer.setErrorMessage(getString(R.string.delivery_history_error))
        } else {
            binding.fullErrorContainer.visibility = View.GONE
        }
    }

    /**
     * Closes and forgets the supply point sheet; nothing else on screen changes.
     */
    override fun showNoHistory() {
        listDialog?.dismiss()
        listDialog = null
    }

    override fun showSupplyPoints(
        icpList: List<LpgDeliveryHistoryModel.SupplyPoint>,
        selectedIndex: Int
    ) {
        binding.supplyPointSelector.isClickable = icpList.size > 1

        // Exactly one wrapper is marked selected when selectedIndex is in range; an out-of-range
        // index leaves none selected.
        supplyPointAdapter.submitList(
            icpList.mapIndexed { index, supplyPoint ->
                SupplyPointAdapter.DataWrapper(
                    id = supplyPoint.id,
                    model = supplyPoint,
                    isSelected = (selectedIndex == index)
                )
            }
        )
    }

    override fun showSupplyPointDetail(supplyPoint: LpgDeliveryHistoryModel.SupplyPoint) {
        // A null, empty or whitespace-only nickname falls back to the default title built from the
        // id without prefix. Without a context, both texts end up empty.
        val nickname = supplyPoint.nickname?.takeIf { it.trim().isNotBlank() }
        val idWithoutLpgPrefix = supplyPoint.idWithoutLpgPrefix

        val title = nickname
                ?: context?.resources?.getString(
                    R.string.supply_point_default_title, idWithoutLpgPrefix) ?: ""

        val subTitle = context?.resources?.getString(
            R.string.bottle_size_format, supplyPoint.bottleSize)

        binding.nicknameText.text = title
        binding.bottleSizeText.text = subTitle ?: ""
    }
}
