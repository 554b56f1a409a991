/*
 * Shows a bottom sheet that lists supply points and lets the user pick one. The companion show
 * method builds the sheet with the application context and installs a click handler that calls the
 * caller's listener and then dismisses the sheet. It then loads the list and the selection into
 * the adapter and shows the sheet through the activity's fragment manager. The adapter exists from
 * construction, so it holds data before inflateContent attaches it to the list view.
 */
package app.lpg.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.popup.ActionBottomSheet
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringRes
import app.resources.R.id as ViewIds
import nz.co.sydedex.feature.account.zalmeno.SupplyPoint

internal class SupplyPointBottomSheet : ActionBottomSheet {
    constructor() : super()
    constructor(
        context: Context
    ) : super(
        context = context,
        titleResId = StringRes.supplyPointSheetTitle,
        buttonResId = StringRes.supplyPointSheetCaption
    )

    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter is created together with the sheet, so show can fill it before any view exists.
     * inflateContent later attaches it, and the list then displays what was already set.
     */
    private var adapter = SupplyPointAdapter()

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        // Because a root is passed, the layout is attached to the container and inflate returns
        // the container, and findViewById then searches inside it.
        recyclerView = inflater.inflate(LayoutRes.supplyPointSheet, container)
            .findViewById(ViewIds.supplyPointList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
    }

    private fun populateItems(supplyPoints: List<SupplyPoint>, selectedSupplyPoint: SupplyPoint) {
        this.adapter.setSupplyPoints(supplyPoints)
        // This must follow setSupplyPoints, because setSelected finds the item's index in the list
        // that was just set.
        this.adapter.setSelected(selectedSupplyPoint)
    }

    private fun attachItemClickListener(listener: (SupplyPoint) -> Unit) {
        this.adapter.setOnItemClickListener {
            listener(it)
            // The caller's listener runs before the sheet closes.
            dismiss()
        }
    }

    companion object {
        internal fun show(
            activity: FragmentActivity,
            supplyPoints: List<SupplyPoint>,
            selectedSupplyPoint: SupplyPoint,
            onItemClickListener: (SupplyPoint) -> Unit
        ) {
            SupplyPointBottomSheet(activity.applicationContext).apply {
                attachItemClickListener(onItemClickListener)
                populateItems(supplyPoints, selectedSupplyPoint)
                // The sheet is shown under the tag "bottom_sheet" in the activity's fragment
                // manager.
                show(activity.supportFragmentManager, "bottom_sheet")
            }
        }
    }
}
