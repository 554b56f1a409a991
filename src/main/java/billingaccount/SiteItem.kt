/*
 * Shows one site row under an expanded billing account header, with its title, supply icons and a
 * selection arrow. Binding happens in the FastAdapter view holder rather than in the item.
 * isAtBottomOfSection decides whether this card closes the section's rounded shape.
 */
package billingaccount

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.support.CornerDrawables.CornerType
import app.ui.util.addSupplyIcons
import com.mikepenz.fastadapter.FastAdapter
import resources.R.color as ColorRes
import resources.R.id as IdRes
import resources.R.layout as LayoutRes
import siteselection.SiteSelectionModel

data class SiteItem(
    val site: SiteSelectionModel.Site,
    val isAtBottomOfSection: Boolean,
) : com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem<SiteItem.SiteViewHolder>() {
    override val type: Int = ListItemType.SITE.typeId
    override val layoutRes: Int = LayoutRes.itemSite

    override fun getViewHolder(v: View): SiteViewHolder {
        return SiteViewHolder(v)
    }

    class SiteViewHolder(view: View) : FastAdapter.ViewHolder<SiteItem>(view) {
        val container: View = view.findViewById(IdRes.card)
        val titleView: TextView = view.findViewById(IdRes.siteTitle)
        val divider: View = view.findViewById(IdRes.divider)
        val linksContainer: ViewGroup = view.findViewById(IdRes.siteSupplyIcons)
        val arrowView: View = view.findViewById(IdRes.siteArrow)

        override fun bindView(item: SiteItem, payloads: List<Any>) {
            titleView.text = item.site.title
            // The last site rounds only its bottom corners, meeting the header's TOP_ONLY shape.
            // Other rows pass null as the corner type.
            container.applyCardStyle(
                if (item.isAtBottomOfSection) CornerType.BOTTOM_ONLY else null,
            )
            // INVISIBLE keeps the arrow's space, so titles line up whether or not a site is
            // selected.
            arrowView.visibility = if (item.site.isSelected) View.VISIBLE else View.INVISIBLE
            linksContainer.addSupplyIcons(item.site.supplyTypes, true, ColorRes.supplyIcon)
            // The bottom row drops its divider because the card ends there.
            divider.visibility = if (item.isAtBottomOfSection) View.GONE else View.VISIBLE
        }

        /**
         * There is nothing to release, since every view is overwritten on the next bind.
         */
        override fun unbindView(item: SiteItem) {}
    }
}
