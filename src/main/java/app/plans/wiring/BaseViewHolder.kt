/*
 * Gives each view holder one typed bind call for a single item.
 */
package app.plans.wiring

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<V>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: V)
}
