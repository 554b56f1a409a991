/*
 * Shows supply points as checkable rows and keeps exactly one row checked across every row view
 * the adapter has created. The adapter itself listens to each row, and it maps each view to the
 * wrapper last bound to it so that a check can report the right supply point. The checked row is
 * disabled so it cannot be unchecked by tapping. Each row's label prefers a non-blank nickname
 * over the id. When exactly one order is active, a coloured status tag names that order's status.
 */
package app.lpg.supplypoint

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdCheckedItemView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdStatusTagView
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel

class SupplyPointAdapter2 :
  ListAdapter<SupplyPointAdapter2.DataWrapper<LpgOrderStatusModel.SupplyPoint>, SupplyPointAdapter2.SupplyPointViewHolder>(
    SupplyPointDiffCallback()
  ), DrdCheckedItemView.OnCheckedChangeListener {
  /**
   * Despite its name, this set holds every row view created, checked or not. onCheckedChanged
   * walks it to uncheck the others. Views are never removed.
   */
  private val selectedViews: HashSet<DrdCheckedItemView> by lazy { HashSet() }
  /**
   * Rewritten on each bind, because RecyclerView reuses a view for different supply points.
   */
  private val viewWrappers: HashMap<DrdCheckedItemView, DataWrapper<LpgOrderStatusModel.SupplyPoint>> by lazy {
    HashMap()
  }

  private var listener: SupplyPointSelectionListener? = null

  override fun onBindViewHolder(holder: SupplyPointViewHolder, position: Int) {
    val dataWrapper = currentList[position]
    // This is recorded before bind. If setChecked inside bind triggers onCheckedChanged, the !!
    // lookup then finds this row's current wrapper.
    viewWrappers[(holder.itemView as DrdCheckedItemView)] = dataWrapper
    holder.bind(dataWrapper)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupplyPointViewHolder {
    return SupplyPointViewHolder(
      DrdCheckedItemView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        controlCustomContentLayoutResId = R.layout.status_tag_layout
        // One adapter-wide listener serves every row, which lets it see all rows when enforcing
        // single selection.
        setEventListener(this@SupplyPointAdapter2)
        selectedViews += this
      }
    )
  }

  fun setListener(listener: SupplyPointSelectionListener?) {
    this.listener = listener
  }

  /**
   * Only check events matter. Any other checked row is unchecked and re-enabled, and the newly
   * checked row is disabled. The listener then receives the model. The lookup throws if the view
   * was never bound.
   */
  override fun onCheckedChanged(checkedItemView: DrdCheckedItemView, isChecked: Boolean) {
    if (isChecked) {
      // Uncheck other views
      selectedViews.forEach {
        if (it != checkedItemView && it.isChecked()) {
          it.setChecked(false)
          it.enable()
        }
      }
      checkedItemView.disable()
      listener?.onSupplyPointSelected(viewWrappers[checkedItemView]!!.model)
    }
  }

  inner class SupplyPointViewHolder(private val view: DrdCheckedItemView) :
    RecyclerView.ViewHolder(view) {
    /**
     * Colours are resolved once per holder. Statuses listed here get their own colour and the DARK
     * tag style; any other status falls back to defaultTagColor and LIGHT.
     */
    private val statusColors: Map<LpgOrderStatusModel.Status, Int> = mapOf(
      LpgOrderStatusModel.Status.RESCHEDULED to ContextCompat.getColor(
        view.context,
        R.color.rescheduled
      ),
      LpgOrderStatusModel.Status.DELIVERY_UNSUCCESSFUL to ContextCompat.getColor(
        view.context,
        R.color.deliveryUnsuccessful
      ),
      LpgOrderStatusModel.Status.CANCELLED to ContextCompat.getColor(
        view.context,
        R.color.cancelled
      ),
      LpgOrderStatusModel.Status.DELIVERY_SUCCESSFUL to ContextCompat.getColor(
        view.context,
        R.color.deliverySuccessful
      )
    )

    fun bind(dataWrapper: DataWrapper<LpgOrderStatusModel.SupplyPoint>) {
      with(view) {
        // A nickname that is empty or only whitespace counts as absent. For example, "  " becomes
        // null, so the label uses the id instead.
        val nickname: String? = dataWrapper.model.nickname?.let { if(it.trim().isBlank().not()) it else null }
        val id = dataWrapper.model.idWithoutLpgPrefix
        // The bottle size is formatted on its own, using the same value as the label, only to find
        // where it sits inside the label. A missing size shows as 0.
        val bottleSizeText: String = resources.getString(
          R.string.bottleSize,
          dataWrapper.model.bottleSize ?: 0
        )
        val labelText: String = if (nickname != null) {
          resources.getString(
            R.string.nicknameBottleSize, nickname, dataWrapper.model.bottleSize ?: 0
          )
        } else {
          resources.getString(R.string.idBottleSize, id, dataWrapper.model.bottleSize ?: 0)
        }

        val activeOrders: MutableList<LpgOrderStatusModel.Order> =
          dataWrapper.model.orderList
            .filter { it.statusKey == LpgOrderStatusModel.EiqStatusKey.ACTIVE }.run { toMutableList() }

        controlLabel = labelText
        // With no active orders this is "-". With hasActiveOrders true but no ACTIVE order it is
        // also "-". Exactly one active order gives an empty string, because the status tag shows
        // it instead. Three active orders give activeOrderCount formatted with 3.
        controlSecondaryLabel = (
          if (dataWrapper.model.hasActiveOrders) {
            when (activeOrders.size) {
              0 -> "-"
              1 -> ""
              else -> resources.getString(R.string.activeOrderCount, activeOrders.size)
            }
          } else {
            "-"
          }
        )

        setChecked(dataWrapper.isSelected)

        // The index is where the bottle size text starts within the label, so the ellipsis falls
        // before it. It is -1 if the label does not contain that text.
        setPrimaryLabelEllipsizeRule(
          DrdCheckedItemView.EllipsizeRule.ELLIPSIZE_BEFORE_INDEX,
          labelText.indexOf(bottleSizeText),
        )

        // This mirrors onCheckedChanged, so a selected row stays locked and a reused view loses
        // any previous lock.
        if (dataWrapper.isSelected) {
          disable()
        } else {
          enable()
        }

        customContent?.run {
          val lowerContentCtx = context
          val statusTag: DrdStatusTagView = findViewById(R.id.status_tag)

          // The tag appears only in the same case that leaves the secondary label empty: exactly
          // one active order.
          if (!dataWrapper.model.hasActiveOrders || activeOrders.size != 1) {
            statusTag.visibility = View.GONE
          } else {
            statusTag.visibility = View.VISIBLE

            // The size is 1 here, so single() returns that order.
            val order: LpgOrderStatusModel.Order = activeOrders.single()

            statusTag.controlTagColor =
              statusColors[order.status] ?: ContextCompat.getColor(
                lowerContentCtx,
                R.color.defaultTagColor
              )

            // A status with no key shows an empty tag label.
            statusTag.controlLabel = order.status.key ?: ""

            statusTag.controlTagStyle = if (statusColors.keys.contains(order.status)) {
              DrdStatusTagView.TagStyle.DARK
            } else {
              DrdStatusTagView.TagStyle.LIGHT
            }
          }
        }
      }
    }
  }

  /**
   * id drives diff identity. isSelected decides both the checked state and the disabled state at
   * bind.
   */
  data class DataWrapper<T>(
    val id: String,
    val model: T,
    val isSelected: Boolean
  )

  private class SupplyPointDiffCallback :
    DiffUtil.ItemCallback<DataWrapper<LpgOrderStatusModel.SupplyPoint>>() {
    /**
     * Rows count as the same supply point when their ids match. A change in selection or model is
     * then a content change of that row.
     */
    override fun areItemsTheSame(oldItem: DataWrapper<LpgOrderStatusModel.SupplyPoint>, newItem: DataWrapper<LpgOrderStatusModel.SupplyPoint>): Boolean {
      return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: DataWrapper<LpgOrderStatusModel.SupplyPoint>, newItem: DataWrapper<LpgOrderStatusModel.SupplyPoint>): Boolean {
      return oldItem == newItem
    }
  }

  interface SupplyPointSelectionListener {
    fun onSupplyPointSelected(model: LpgOrderStatusModel.SupplyPoint)
  }
}
