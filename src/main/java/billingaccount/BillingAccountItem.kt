/*
 * Defines the expandable header row for one billing account section in a FastAdapter list. It
 * shows the section's title, subtitle, product icon and site count, and it sets its chevron,
 * corner view and card corners to match whether it is expanded. bindView does a full bind through
 * the view holder. bindSectionViews updates only the parts that depend on expansion, working on a
 * bare view, so it can run after a toggle without a full rebind.
 */
package billingaccount

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.pricing.ProductTheme
import app.ui.support.CornerDrawables.CornerType
import app.ui.util.setVisible
import resources.R.id as IdRes
import resources.R.layout as LayoutRes
import siteselection.SiteSelectionModel

data class BillingAccountItem(
    val section: SiteSelectionModel.BillingAccountSection,
) : com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem<BillingAccountItem.BillingAccountViewHolder>() {

    /**
     * The type id comes from the ListItemType ordinal, which keeps header rows apart from title
     * and site rows.
     */
    override val type: Int = ListItemType.SECTION_HEADER.typeId
    override val layoutRes: Int = LayoutRes.itemBillingAccountSection

    override fun bindView(holder: BillingAccountViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.titleView.text = section.title
        holder.subtitleView.text = section.subTitle
        holder.iconView.setImageResource(ProductTheme.findByStringId(section.icon).resourceId)
        // INVISIBLE rather than GONE keeps the count's space, so the header layout does not shift
        // when a section has no sites.
        holder.countContainer.visibility =
            if (section.sites.isNotEmpty()) View.VISIBLE else View.INVISIBLE

        // This reads the visibility set just above, so the order matters. The divider shows only
        // for a selected section with no sites: 0 sites and selected shows it, while 3 sites shows
        // the count and hides the divider whatever the selection.
        holder.divider.setVisible(
            holder.countContainer.visibility != View.VISIBLE && section.isSelected,
        )

        // The count text is set even when its container is invisible.
        holder.countText.text = section.sites.size.toString()
        animateChevron(holder.chevron, isExpanded)
        holder.cornerContainer.setVisible(isExpanded)
        holder.container.applyCardStyle(
            getCornerType(),
        )
    }

    override fun getViewHolder(v: View): BillingAccountViewHolder {
        return BillingAccountViewHolder(v)
    }

    /**
     * Refreshes the view found as divider, the card corners and the chevron. Each step is skipped
     * quietly if the view is null or lacks that id.
     */
    fun bindSectionViews(view: View?) {
        view?.findViewById<View>(IdRes.divider)?.setVisible(
            isExpanded,
        )
        view?.applyCardStyle(getCornerType())

        view?.findViewById<View>(IdRes.sectionChevron)?.let { chevron ->
            animateChevron(
                chevron,
                isExpanded,
            )
        }
    }

    // An open section continues into its site cards, so only its top corners are rounded.
    private fun getCornerType(): CornerType {
        return if (isExpanded) CornerType.TOP_ONLY else CornerType.ALL_CORNERS
    }

    /**
     * Animates to an absolute angle, 180 degrees when expanded and 0 when collapsed, so calling it
     * again with the same state leaves the chevron where it is.
     */
    private fun animateChevron(view: View, isExpanded: Boolean) {
        if (isExpanded) {
            ViewCompat.animate(view)
                .rotation(180f)
                .start()
        } else {
            ViewCompat.animate(view)
                .rotation(0f)
                .start()
        }
    }

    /**
     * Looks up every child once when the holder is created, so bindView only has to set values.
     */
    class BillingAccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: View = view.findViewById(IdRes.card)
        val titleView: TextView = view.findViewById(IdRes.sectionTitle)
        val subtitleView: TextView = view.findViewById(IdRes.sectionSubtitle)
        val iconView: ImageView = view.findViewById(IdRes.sectionIcon)
        val divider: View = view.findViewById(IdRes.sectionDivider)
        val countContainer: View = view.findViewById(IdRes.sectionCountContainer)
        val countText: TextView = view.findViewById(IdRes.sectionCount)
        val chevron: View = view.findViewById(IdRes.sectionChevron)
        val cornerContainer: View = view.findViewById(IdRes.divider)
    }
}
