/*
 * Draws a fixed list of menu entries as rounded cards grouped by groupId. Each row's background
 * shape, section separator and divider depend on the group ids of its neighbours. Binding first
 * picks a background by list position, then overrides it at group boundaries, then may apply the
 * top shape to a row that starts a new group. Tapping a row passes its menuId to the optional
 * click listener.
 */
package app.profile

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckableItemBinding
import app.resources.R
import com.dynatrace.android.callback.Callback
import androidx.appcompat.content.res.AppCompatResources
import nz.co.sydedex.feature.account.profileenhancement.model.ProfileMenuEnhancementEntryViewModel

class ProfileMenuAdapter(
    private val dataSet: List<ProfileMenuEnhancementEntryViewModel>,
    private val onClickListener: ((Int) -> Unit)?
) : RecyclerView.Adapter<ProfileMenuAdapter.MenuViewHolder>() {

    /**
     * Holds the views a row needs from the CheckableItemBinding.
     */
    class MenuViewHolder(binding: CheckableItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val icon: ImageView = binding.menuIcon
        val titleView: AppCompatCheckedTextView = binding.itemView
        val divider: View = binding.itemLineSeparator
        val layout: ConstraintLayout = binding.itemLayout
        val sectionSeparator: View = binding.sectionSeparator
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MenuViewHolder {
        val binding = CheckableItemBinding.inflate(
            LayoutInflater.from(viewGroup.context),
            viewGroup,
            false
        )
        return MenuViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: MenuViewHolder, position: Int) {
        val menuItem = dataSet[position]
        val isFirstItem = position == 0
        val isLastItem = position == dataSet.lastIndex
        val nextMenuItem = if (isLastItem) {
            null
        } else {
            dataSet[position + 1]
        }

        // The first row compares against 0, so a first row with groupId 0 counts as continuing a
        // group. If the next row is in another group, that row gets the bottom shape, while a
        // first row with any other groupId gets the full-round shape.
        val previousGroupId = if (isFirstItem) 0 else dataSet[position - 1].groupId

        viewHolder.titleView.text = menuItem.title
        viewHolder.icon.setImageResource(menuItem.iconLeft)
        // The entry type serves as the accessibility description for both the icon and the whole
        // row.
        viewHolder.icon.contentDescription = menuItem.type
        val layout = viewHolder.layout
        // Position-based default: the first row gets top, the last row gets bottom and all others
        // get middle; the checks below may replace it.
        when {
            isFirstItem -> layout.background = AppCompatResources.getDrawable(
                layout.context,
                R.drawable.bg_group_item_top
            )

            isLastItem -> layout.background = AppCompatResources.getDrawable(
                layout.context,
                R.drawable.bg_group_item_bottom
            )

            else -> layout.background = AppCompatResources.getDrawable(
                layout.context,
                R.drawable.bg_group_item_middle
            )
        }

        when {
            // Example with groupIds [1,1,2,3,3]: row 0 keeps top; row 1 ends group 1, so it gets
            // bottom and a separator; row 2 is alone in group 2, so it gets full-round and a
            // separator; row 3 starts group 3 and gets top from the check below; row 4 keeps
            // bottom with no separator.
            nextMenuItem != null && previousGroupId != menuItem.groupId && menuItem.groupId != nextMenuItem.groupId -> {
                viewHolder.sectionSeparator.visibility = VISIBLE
                layout.background = AppCompatResources.getDrawable(
                    layout.context,
                    R.drawable.bg_group_item_round_full
                )
            }

            // The last row of a group that has a following group gets the bottom shape with a
            // separator after it.
            nextMenuItem != null && menuItem.groupId != nextMenuItem.groupId -> {
                viewHolder.sectionSeparator.visibility = VISIBLE
                layout.background = AppCompatResources.getDrawable(
                    layout.context,
                    R.drawable.bg_group_item_bottom
                )
            }

            else -> viewHolder.sectionSeparator.visibility = GONE
        }

        // The first row of a new group, unless it has the full-round shape, gets the top shape,
        // applied last so it replaces earlier choices.
        if (previousGroupId != menuItem.groupId && (nextMenuItem == null || menuItem.groupId == nextMenuItem.groupId)) {
            layout.background = AppCompatResources.getDrawable(
                layout.context,
                R.drawable.bg_group_item_top
            )
        }

        // The thin divider shows only when no section separator does, so rows in one group are
        // split by the divider and groups are split by the separator.
        viewHolder.divider.visibility =
            if (!(viewHolder.sectionSeparator.isVisible)) {
                VISIBLE
            } else {
                GONE
            }

        // The last row never shows a divider.
        if (nextMenuItem == null) {
            viewHolder.divider.visibility = GONE
        }
        // The listener reads dataSet at the bind-time position, and the adapter never changes
        // dataSet; with a null listener nothing is invoked between the Dynatrace calls.
        layout.setOnClickListener { view ->
            Callback.onClick_enter(view)
            try {
                onClickListener?.invoke(dataSet[position].menuId)
            } finally {
                Callback.onClick_exit()
            }
        }

        layout.contentDescription = menuItem.type
    }

    override fun getItemCount() = dataSet.size
}
