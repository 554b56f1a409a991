/*
 * Shows a dashboard widget with up to three properties in a RecyclerView and, when there are more,
 * a button that opens a bottom sheet listing them all. Construction injects dependencies from the
 * application context, attaches the view to PropertyListPresenter and asks it to refresh; the
 * PropertyListView callbacks below then update the display, chiefly showProperties. Clicks in
 * either list pass the billing account id, site id and address to the listener set with
 * setOnItemClickListener, which is read at click time, so it may be set after construction.
 */
package nz.co.sydedex.dashboardredesign.list.ui

import javax.inject.Inject
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accountoverview.AccountOverviewDataSource
import app.divider.DividerItemDecoration
import app.sheet.BottomSheetHeaderFragment
import app.ui.util.setVisible
import app.ui.util.viewDpToPxInt
import dashboardres.R.id as DashboardIds
import dashboardres.R.layout as DashboardLayoutIds
import dashboardres.R.style as DashboardStyles
import dashboardres.R.dimen as DashboardDimens
import kotlin.math.min
import nz.co.brarora.appcommons.ui.button.ActionButton
import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.sydedex.dashboardredesign.list.domain.impl.DRDPropertyListModel
import propertylist.PropertyListPresenter
import propertylist.PropertyListView
import propertylist2.PropertyListAdapter
import propertylist2.PropertyListWidgetInjector

class DRDPropertyListWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DashboardRDWidgetView(context, attrs, defStyleAttr), PropertyListView {

    @Inject
    lateinit var presenter: PropertyListPresenter
    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource
    /**
     * These lookups run during construction, before the init block, so the view tree must already
     * contain these ids by the time this class's initializers run.
     */
    private val recyclerView: RecyclerView = findViewById(DashboardIds.recyclerView)
    private val viewAllButton: DrdActionButton = findViewById(DashboardIds.viewAllButton)

    /**
     * Caps the inline list; for example 5 properties show 3 inline plus the view-all button, while
     * exactly 3 show no button.
     */
    private val maxVisibleItems = 3

    init {
        // Injection must come first, because presenter is lateinit and reading it earlier throws
        // UninitializedPropertyAccessException.
        injectDependencies(context)
        presenter.attachView(this)
        presenter.refresh(forceUpdate)
        onRetryClickListener = presenter::onStart
        onRefreshClickListener = presenter::onResume
        (retryButton as ActionButton?)?.setListener(object : ActionButton.ClickListener {
            override fun onClick() {
                onRetryClickListener?.invoke()
            }
        })
    }

    private fun injectDependencies(context: Context) {
        // Skips injection when presenter already holds a value; the application context must
        // implement PropertyListWidgetInjector, or the cast throws ClassCastException.
        if (!this::presenter.isInitialized) {
            (context.applicationContext as PropertyListWidgetInjector).inject(this)
        }
    }
    /**
     * Receives billing account id, nullable site id and address, in that order.
     */
    private var onItemClickListener: ((String, String?, String) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: ((String, String?, String) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }


    override fun showStaleDataNotice(lastUpdated: Long) = showLastUpdated(lastUpdated)

    override fun showEmptyState() = showEmpty()

    override fun showRefreshFailed() = disposeAll()

    override fun showProperties(result: DRDPropertyListModel, isFromCache: Boolean) {
        widgetContainer?.isVisible = true
        loadingSpinner?.isVisible = false
        errorLayout?.isVisible = false

        val totalItems = result.propertyList.size
        val isShowViewAllButton = totalItems > maxVisibleItems

        // Positions index the full propertyList, which also works for the inline adapter because
        // its items are a prefix of that list.
        val onItemClick: (Int) -> Unit = { position ->
            onItemClickListener?.invoke(
                result.billingAccountId,
                result.propertyList[position].siteId,
                result.propertyList[position].address
            )
        }
        // With 2 items this is subList(0, 2); an empty list gives an empty adapter and no button.
        val itemsToShow = result.propertyList.subList(0, min(totalItems, maxVisibleItems))

        recyclerView.adapter = PropertyListAdapter(itemsToShow, onItemClick)
        val margin = viewDpToPxInt(this, 20)
        val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL, margin)
        // showProperties can run repeatedly, so old decorations are removed to keep dividers from
        // stacking.
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = LinearLayoutManager(context)


        // The full list is shown in a bottom sheet that closes once an item is picked.
        if (isShowViewAllButton) {
            viewAllButton.setVisible(true)
            // Null until the button is first tapped; the item lambda reads it at click time, so it
            // dismisses the sheet opened most recently.
            var bottomSheetDialog: BottomSheetHeaderFragment? = null
            // One full-list adapter is shared by every sheet opened from this result.
            val bottomSheetAdapter = PropertyListAdapter(result.propertyList) { position: Int ->
                onItemClick(position)
                bottomSheetDialog?.dismiss()
            }

            // Each tap builds a new sheet that reuses the inline list's divider decoration.
            viewAllButton.setOnClickListener {
                val bsDialog = BottomSheetHeaderFragment(bottomSheetAdapter)
                bsDialog.setApplyWindowInsets(true)
                bsDialog.showHeaderDraggableBar = false
                bsDialog.showHeaderSeparator = false
                bsDialog.headerTitle = widgetName?.text.toString()
                bsDialog.headerGravity = Gravity.START
                bsDialog.headerTextAppearance = DashboardStyles.headerTextAppearance
                bsDialog.showCloseButton = true
                bsDialog.setItemDecoration(decoration)
                bsDialog.recyclerHorizontalMargin =
                    context.resources.getDimensionPixelOffset(DashboardDimens.recyclerHorizontalMargin)
                bsDialog.recyclerTopMargin =
                    context.resources.getDimensionPixelOffset(DashboardDimens.recyclerTopMargin)
                // Requires the view's context to be an AppCompatActivity, otherwise the cast
                // throws ClassCastException.
                bsDialog.show(
                    (context as AppCompatActivity).supportFragmentManager,
                    "propertyList_dialog"
                )
                bottomSheetDialog = bsDialog
            }
        } else {
            viewAllButton.setVisible(false)
        }

        // Load success is tracked only for fresh data, not cached results.
        if (!isFromCache) {
            trackLoadSuccess()
        }

        markSeen()

    }

    companion object {}

    override fun getAnalyticsCustomerNumber(): String? {
        // Returns null when switchData is null.
        return accountOverviewProvider.switchData?.customerNumber
    }

    override fun getAnalyticsWidgetName(): String {
        return "propertyList"
    }

    /**
     * Must be a layout containing the recyclerView and viewAllButton ids looked up above.
     */
    override val layoutId: Int
        get() = DashboardLayoutIds.propertyList

}
