/*
 * Adds a fixed gap after RecyclerView items, as a bottom offset when the layout manager scrolls
 * vertically and a right offset when it scrolls horizontally. In IN_BETWEEN_ITEMS_ONLY mode the
 * adapter's last item gets no gap.
 */
package app.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(private val marginSize: Int, private val decorationMode: DecorationMode) : RecyclerView.ItemDecoration() {

    enum class DecorationMode {
        IN_BETWEEN_ITEMS_ONLY,
        AFTER_EVERY_ITEM
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (decorationMode) {
            DecorationMode.IN_BETWEEN_ITEMS_ONLY -> {
                val position = parent.getChildAdapterPosition(view)
                // Without an adapter the count is -1, so the last-item check compares against -2
                // and never returns early.
                val itemCount = parent.adapter?.itemCount ?: -1
                // Example: with 5 items, position 4 returns here with a zero offset.
                if (position == itemCount - 1) {
                    return
                }
            }
            DecorationMode.AFTER_EVERY_ITEM -> {}
        }

        if (parent.layoutManager!!.canScrollVertically()) {
            outRect.bottom = marginSize
        }
        if (parent.layoutManager!!.canScrollHorizontally()) {
            outRect.right = marginSize
        }
    }
}
