/*
 * Draws a divider drawable under every visible RecyclerView child except the adapter's last item,
 * and optionally sets top and bottom margins on the children. The divider comes from the theme's
 * listDivider attribute, read once at construction. Each onDraw pass sets the margins on the child
 * layout params, then places the divider just below each child's bottom margin.
 */
package app.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import logging.Logger

/**
 * An implementation of RecyclerView.ItemDecoration that draws the theme's list divider below each
 * item of a RecyclerView list except the last one. An optional verticalMargin is applied to the
 * inner edges of the items.
 */
class DividerItemDecoration(
  private val context: Context,
  private val orientation: Int,
  private val verticalMargin: Int?
) : RecyclerView.ItemDecoration() {

  /**
   * Single-attribute array, so index 0 in the styled attributes is listDivider.
   */
  private val attrs = intArrayOf(android.R.attr.listDivider)

  /**
   * Stays null when the theme lacks listDivider; the safe calls in onDraw then draw nothing.
   */
  private var divider: Drawable? = null

  init {
    val styledAttributes = context.obtainStyledAttributes(attrs)
    divider = styledAttributes.getDrawable(0)
    if (divider == null) {
      Logger.warn("@android:attr/listDivider was not set in the theme used for this DividerItemDecoration. Please set that attribute all call setDrawable()")
    }

    // The TypedArray is recycled only after the drawable has been taken out of it.
    styledAttributes.recycle()
  }

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    val left = parent.paddingLeft
    val right = parent.width - parent.paddingRight

    // Compared with adapter positions; with 3 items, position 2 is last and dividers go under
    // positions 0 and 1 only.
    val itemCount = parent.adapter!!.itemCount
    val childCount = parent.childCount
    for (i in 0 until childCount) {
      val child = parent.getChildAt(i)
      // A child being removed can report -1, which is neither first nor last unless the adapter is
      // empty.
      val position = parent.getChildAdapterPosition(child)
      val isFirstItem = position == 0
      val isLastItem = position == itemCount - 1

      if (child != null) {
        // The first item gets no top margin and the last no bottom margin, so the margin only
        // separates neighbours.
        val childLayoutParams = child.layoutParams as RecyclerView.LayoutParams

        if (verticalMargin != null) {
          if (!isFirstItem) {
            childLayoutParams.topMargin = verticalMargin
          }

          if (!isLastItem) {
            childLayoutParams.bottomMargin = verticalMargin
          }
        }

        // Reassigning the params requests a new layout, so changed margins take effect on a later
        // pass.
        child.layoutParams = childLayoutParams

        if (!isLastItem) {
          // Example: child bottom 200, bottom margin 16 and an intrinsic height of 2 give a
          // divider from 216 to 218.
          val top = child.bottom + childLayoutParams.bottomMargin
          val bottom = top + (divider?.intrinsicHeight ?: 0)

          divider?.setBounds(left, top, right, bottom)
          divider?.draw(c)
        }
      }
    }
  }
}
