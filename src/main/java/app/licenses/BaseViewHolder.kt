/*
 * Common base type so one adapter can hold both kinds of row holder.
 */
package app.licenses

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
