package nz.co.sydedex.tortanoGTI.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import kotlin.math.abs

class GtiHorizontalLayoutManager protected constructor() : LinearLayoutManager(null) {

    private lateinit var recyclerView: RecyclerView
    private var canScroll: Boolean = true
    private val snapHelper = LinearSnapHelper()


    /**
     * Midpoint of the list's width, in the list's own coordinates: left 0 and right
     * 1080 give 540.
     */
    private val centerX: Int
        get() {
            val fullWidth = recyclerView.right - recyclerView.left
            return fullWidth / 2
        }


    /**
     * Scrolling is passed to the base class only while orientation is HORIZONTAL (0); otherwise no distance is
     * consumed.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return if (orientation == HORIZONTAL) {
            super.scrollHorizontallyBy(dx, recycler, state)
        } else {
            0
        }
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // Must be set before centerX or onScrollStateChanged read it; a null view throws here.
        recyclerView = view!!
        snapHelper.attachToRecyclerView(recyclerView)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }

        // Once scrolling stops, pick the child closest to the center
        val center = centerX
        // Only children whose centre lies less than one list width from the centre can be picked.
        var scrollOffset = recyclerView.width

        var i = 0
        val max = recyclerView.childCount
        while (i < max) {
            val child = recyclerView.getChildAt(i)
            // With a decorated left of 100 and right of 300 this gives 200.
            val childCenter = getDecoratedLeft(child) + (getDecoratedRight(child) - getDecoratedLeft(child)) / 2
            val offset = abs(childCenter - center)

            if (offset < scrollOffset) {
                scrollOffset = offset
                // Called again each time a closer child is found, so the last call is for the
                // closest one.
                recyclerView.getChildAdapterPosition(child)
            }
            i += 1
        }
    }

    override fun canScrollHorizontally(): Boolean {
        return canScroll && super.canScrollHorizontally()
    }

}
