/*
 * Shows supply points as checkable rows, lets only one row be checked at a time, and reports the
 * newly checked point to a listener. Each bound view is mapped to the wrapper it currently shows,
 * so a check event can be traced back to its model. Every created view is also kept in a set,
 * which the check handler walks to uncheck the other rows. The checked row is disabled, and any
 * row it unchecks is re-enabled. Submitted lists are diffed by wrapper id and by full equality.
 */
package app.lpg.supplypoint

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.lpg.R
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdCheckedItemView
import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel

class SupplyPointAdapter : ListAdapter<SupplyPointAdapter.DataWrapper<LpgDeliveryHistoryModel.SupplyPoint>, SupplyPointAdapter.SupplyPointViewHolder>(DataWrapperDiffCallback()),
    DrdCheckedItemView.OnCheckedChangeListener {

    /**
     * Every view this adapter creates is added here, including views not currently showing items,
     * and the shown code never removes any.
     */
    private val selectedViews: HashSet<DrdCheckedItemView> by lazy { HashSet<DrdCheckedItemView>() }
    private val viewWrappers: HashMap<DrdCheckedItemView, DataWrapper<LpgDeliveryHistoryModel.SupplyPoint>> by lazy { HashMap<DrdCheckedItemView, DataWrapper<LpgDeliveryHistoryModel.SupplyPoint>>() }
    private var listener: SupplyPointSelectedListener? = null

    override fun onBindViewHolder(holder: SupplyPointViewHolder, position: Int) {
        val item = getItem(position)
        // Recycled views are re-keyed here, so each view maps to the item it shows now.
        viewWrappers[holder.itemView as DrdCheckedItemView] = item
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupplyPointViewHolder {
        val v = DrdCheckedItemView(parent.context)
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        v.controlCustomContentLayoutResId = R.layout.supply_point_item_content
        v.setEventListener(this)
        selectedViews += v
        return SupplyPointViewHolder(v)
    }

    fun setListener(listener: SupplyPointSelectedListener) {
        this@SupplyPointAdapter.listener = listener;
    }

    override fun onCheckedChanged(checkedItemView: DrdCheckedItemView, isChecked: Boolean) {
        if (isChecked) {
            // single selection: uncheck every other view
            selectedViews.forEach {
                if (it != checkedItemView && it.isChecked()) {
                    it.setChecked(false)
                    it.enable()
                }
            }
            checkedItemView.disable()
            // The !! relies on onBindViewHolder having mapped this view before it could be
            // checked.
            listener?.onSupplyPointSelected(viewWrappers[checkedItemView]!!.model)
        }
    }

    inner class SupplyPointViewHolder(itemView: DrdCheckedItemView) : RecyclerView.ViewHolder(itemView) {

        private val checkedItemView = itemView

        fun bind(dataWrapper: DataWrapper<LpgDeliveryHistoryModel.SupplyPoint>) = with(checkedItemView) {
            val nickName = dataWrapper.model.nickname.takeIf { !it.isNullOrBlank() }
            val idWithoutPrefix = dataWrapper.model.idWithoutLpgPrefix
            val sizeMarker = resources.getString(R.string.supply_point_bottle_size, dataWrapper.model.bottleSize)
            // A non-blank nickname gives the nickname label. Otherwise the label uses the id
            // without its prefix. Both formats include the bottle size.
            val text = nickName?.let { resources.getString(R.string.supply_point_nickname_label, nickName, dataWrapper.model.bottleSize) }
                ?: resources.getString(R.string.supply_point_id_label, idWithoutPrefix, dataWrapper.model.bottleSize)

            controlLabel = text
            setChecked(dataWrapper.isSelected)
            // The label is ellipsized before the point where the size marker starts, which keeps
            // the size visible. If the marker text is not found, indexOf passes -1.
            setPrimaryLabelEllipsizeRule(DrdCheckedItemView.EllipsizeRule.ELLIPSIZE_BEFORE_INDEX, text.indexOf(sizeMarker))
            if (dataWrapper.isSelected) {
                disable()
            } else {
                enable()
            }
        }

    }

    private class DataWrapperDiffCallback : DiffUtil.ItemCallback<DataWrapper<LpgDeliveryHistoryModel.SupplyPoint>>() {

        /**
         * A matching id means the same row, so DiffUtil treats a change as an update and not as a
         * removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: DataWrapper<LpgDeliveryHistoryModel.SupplyPoint>, newItem: DataWrapper<LpgDeliveryHistoryModel.SupplyPoint>): Boolean =
            oldItem.id == newItem.id

        /**
         * Data class equality also compares isSelected, so a change in selection rebinds the row.
         */
        override fun areContentsTheSame(oldItem: DataWrapper<LpgDeliveryHistoryModel.SupplyPoint>, newItem: DataWrapper<LpgDeliveryHistoryModel.SupplyPoint>): Boolean =
            oldItem == newItem
    }

    data class DataWrapper<T>(
        val id: String,
        val model: T,
        val isSelected: Boolean
    )

    interface SupplyPointSelectedListener {

        fun onSupplyPointSelected(supplyPoint: LpgDeliveryHistoryModel.SupplyPoint)
    }

}
