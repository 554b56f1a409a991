/*
 * Adapter that shows menu entries as text rows. Each row gets optional left and right icons and
 * extra margin if it is the first or last row. A separator appears where the group changes, and a
 * click reports the entry's menuId.
 */
package profile.menu2

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckedItemBinding
import app.res.R.dimen as DimenRes
import nz.co.sydedex.feature.account.profile.domain.model.ProfileMenuEntryViewModel

class MenuEntryAdapter(
    private val dataSet: List<ProfileMenuEntryViewModel>,
    private val onClickListener: ((Int) -> Unit)?
) : RecyclerView.Adapter<MenuEntryAdapter.MenuEntryViewHolder>() {

    /**
     * Keeps the binding's views so onBindViewHolder can reach them without looking them up again.
     */
    class MenuEntryViewHolder(binding: CheckedItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val itemLayout = binding.itemLayout
        val itemText = binding.itemView
        val separatorView = binding.lineSeparator
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MenuEntryViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val binding = CheckedItemBinding.inflate(inflater, viewGroup, false)
        return MenuEntryViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: MenuEntryViewHolder, position: Int) {

        val item = dataSet[position]
        // With a single entry, both flags are true, so that row gets the top and the bottom
        // margin.
        val isFirstItem = position == 0
        val isLastItem = position == dataSet.size - 1
        val nextItem = if (isLastItem) {
            null
        } else {
            dataSet[position + 1]
        }

        viewHolder.itemText.apply {
            text = item.title
            setCompoundDrawables(
                createLeftIcon(this, item.iconLeft),
                null,
                createRightIcon(this, item.iconRight),
                null
            )
        }

        viewHolder.itemLayout.apply {
            // Both margins are set on every bind, because rows are recycled and a middle row may
            // reuse a view that had first-row or last-row margins.
            val layoutParams = layoutParams as RecyclerView.LayoutParams

            val margin = resources.getDimensionPixelSize(DimenRes.menu_list_vertical_margin)
            layoutParams.topMargin = if (isFirstItem) margin else 0
            layoutParams.bottomMargin = if (isLastItem) margin else 0
            // Assigning the params back makes the view apply the new margins.
            this.layoutParams = layoutParams
        }

        // The separator is only shown between entries of different groups
        viewHolder.separatorView.apply {
            // Example: groupIds [1, 1, 2] show a separator only under the second row. The last row
            // never has one.
            visibility = if (nextItem == null || item.groupId == nextItem.groupId) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // Only the text view is clickable, not the whole item layout. With a null listener, the
        // click does nothing.
        viewHolder.itemText.setOnClickListener { view ->
            onClickListener?.invoke(dataSet[position].menuId)
        }
    }

    override fun getItemCount() = dataSet.size

    /**
     * Left icons are forced to a square of menu_icon_size. Right icons keep their intrinsic size.
     */
    private fun createLeftIcon(view: View, drawableResId: Int?) = createIconDrawable(
        view = view, drawableResId = drawableResId,
        width = view.resources.getDimensionPixelSize(DimenRes.menu_icon_size),
        height = view.resources.getDimensionPixelSize(DimenRes.menu_icon_size)
    )

    private fun createRightIcon(view: View, drawableResId: Int?) = createIconDrawable(view, drawableResId, null, null)

    /**
     * The bounds must be set because setCompoundDrawables uses the drawable's existing bounds.
     * Note that the parameter order is height, then width.
     */
    private fun createIconDrawable(
        view: View,
        @DrawableRes drawableResId: Int?,
        height: Int?,
        width: Int?
    ): Drawable? {
        // A null resource id means no icon on that side.
        drawableResId ?: return null
        return ContextCompat.getDrawable(view.context, drawableResId)?.apply {
            setBounds(0, 0, width ?: intrinsicWidth, height ?: intrinsicHeight)
        }
    }
}
