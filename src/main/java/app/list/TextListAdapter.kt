/*
 * Shows TextItems in a RecyclerView, each as a title and a description with links made clickable;
 * setItems replaces the whole list and triggers a full rebind.
 */
package app.list

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class TextListAdapter : Adapter<ViewHolder>() {

    private val items = mutableListOf<TextItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.I, parent, false)
        return TextViewHolder(view)
    }

    /**
     * Copies the items into the adapter's own list, and notifyDataSetChanged then rebinds every
     * row.
     */
    fun setItems(items: List<TextItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.count()

    /**
     * The cast holds because onCreateViewHolder creates no holder type other than TextViewHolder.
     */
    override fun onBindViewHolder(
        vh: ViewHolder,
        position: Int
    ) {
        (vh as TextViewHolder).bind(items[position])
    }


    private class TextViewHolder(
        itemView: View
    ) : ViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.r0)
        private val descriptionView = itemView.findViewById<TextView>(R.id.q0)

        fun bind(item: TextItem) {
            titleView.text = item.title
            descriptionView.text = item.description

            // Runs after the text is set on each bind because Linkify scans the view's current
            // text, so recycled rows get links for their new content.
            Linkify.addLinks(titleView, Linkify.ALL)
            Linkify.addLinks(descriptionView, Linkify.ALL)
        }
    }
}
