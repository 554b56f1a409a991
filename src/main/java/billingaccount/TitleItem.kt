/*
 * Shows a single title line in the billing account list as a FastAdapter item. bindView runs the
 * base binding first and then writes the title into the holder's text view, which is looked up
 * once when the holder is created.
 */
package billingaccount

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import resources.R.id as IdRes
import resources.R.layout as LayoutRes
data class TitleItem(val title: String) : com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem<TitleItem.TitleViewHolder>() {
    override val type: Int = ListItemType.TITLE.typeId
    override val layoutRes: Int = LayoutRes.itemTitle

    override fun bindView(holder: TitleViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.titleView.text = title
    }

    override fun getViewHolder(v: View): TitleViewHolder {
        return TitleViewHolder(v)
    }

    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(IdRes.title)
    }
}
