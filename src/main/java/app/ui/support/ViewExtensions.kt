/*
 * Extension helpers for Android views that read a view's screen position, attach a badge view to a
 * layout or card, and change layout params such as size, margins and weight. For badges,
 * getOrCreateCardBadge makes sure the card's first child is a ConstraintLayout, wrapping it if
 * needed, then getOrCreateBadge reuses or creates the badge there. The badge is found by its
 * "badge" tag among direct children, so repeated calls return the same view. The layout-param
 * helpers change the current params and assign them back so the view picks up the change.
 */
package app.ui.support

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.google.android.material.card.MaterialCardView
import nz.co.brarora.appcommons.ui.widget.BadgeView
import logging.Logger

/**
 * getLocationOnScreen fills the two-slot array with x then y in screen pixels, which are packed
 * into a Point.
 */
fun View.getScreenLocation(): Point {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Point(location[0], location[1])
}

/**
 * Only direct children are scanned, and a child must be a BadgeView and carry the "badge" tag to
 * match; the first match wins.
 */
private fun ViewGroup.findBadgeView(): BadgeView? {
    for (childIdx in 0 until childCount) {
        val child = getChildAt(childIdx)
        if (child is BadgeView && child.tag == "badge") {
            return child
        }
    }
    return null
}

fun ConstraintLayout.getOrCreateBadge(): BadgeView {
    var badgeView = findBadgeView()
    if (badgeView == null) {
        badgeView = BadgeView(context)
        badgeView.id = View.generateViewId()
        badgeView.tag = "badge"
        addView(badgeView)

        // Cloning first copies the existing children's constraints, so applyTo keeps their layout
        // while adding the badge's constraints.
        val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
        constraintSet.apply {
            clone(this@getOrCreateBadge)
            // Top and end are tied to the parent with zero margin, pinning the badge to the
            // top-end corner.
            connect(badgeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            connect(badgeView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            applyTo(this@getOrCreateBadge)
        }

        // A new badge starts hidden, so callers must make it visible themselves.
        badgeView.visibility = View.GONE
    }
    return badgeView
}

fun MaterialCardView.getOrCreateCardBadge(): BadgeView {
    val rootChild = getChildAt(0)
    val rootView =
            if (rootChild is ConstraintLayout) {
                rootChild
            } else {
                // The wrap removes all of the card's views and keeps only this first child, now
                // inside the new ConstraintLayout.
                wrapInConstraintLayout(rootChild)
            }
    return rootView.getOrCreateBadge()
}

private fun MaterialCardView.wrapInConstraintLayout(child: View): ConstraintLayout {
    val constraintLayout = ConstraintLayout(context)
    val layoutParams =
            ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    .apply {
                        topToTop = constraintLayout.id
                        startToStart = constraintLayout.id
                        endToEnd = constraintLayout.id
                    }

    // Wrap original child with ConstraintLayout
    removeAllViews()
    constraintLayout.layoutParams = layoutParams
    // ConstraintSet.clone, used later by getOrCreateBadge, requires every ConstraintLayout child
    // to have an id.
    if (child.id == View.NO_ID) {
        child.id = View.generateViewId()
    }
    constraintLayout.addView(child)
    addView(constraintLayout)
    return constraintLayout
}

fun View.setHeight(height: Int) {
    val layoutParams = layoutParams
    layoutParams.height = height
    this.layoutParams = layoutParams
}

fun View.setMargins(
        horizontalMargin: Int? = null,
        leftMargin: Int? = null,
        rightMargin: Int? = null,
        verticalMargin: Int? = null,
        topMargin: Int? = null,
        bottomMargin: Int? = null
) {
    val originalLayoutParams =
            (this.layoutParams as? ConstraintLayout.LayoutParams)
                    ?: (this.layoutParams as? LinearLayout.LayoutParams)
                            ?: (this.layoutParams as? RelativeLayout.LayoutParams)
                                    ?: (this.layoutParams as? FrameLayout.LayoutParams)
    val newLayoutParams =
            (originalLayoutParams)?.apply {
                // For each side, the side-specific value wins, then the axis value, then the
                // current margin. For example, horizontalMargin=8 and leftMargin=4 give left 4 and
                // right 8, with top and bottom unchanged.
                this.leftMargin = leftMargin ?: horizontalMargin ?: this.leftMargin
                this.rightMargin = rightMargin ?: horizontalMargin ?: this.rightMargin
                this.topMargin = topMargin ?: verticalMargin ?: this.topMargin
                this.bottomMargin = bottomMargin ?: verticalMargin ?: this.bottomMargin
            }
    // Params of any other type leave the margins untouched and only log a warning.
    if (newLayoutParams == null) {
        Logger.w("newLayoutParams is null")
    } else {
        this.layoutParams = newLayoutParams
    }
}

// A value of -1 leaves that dimension unchanged
fun View.setSize(width: Int, height: Int) {
    if (width == -1 && height == -1) {
        return
    }
    // A view without layout params is left unchanged.
    val params = layoutParams ?: return

    // A laid-out view whose params already match skips the reassignment and the re-layout.
    if (_isLaidOut && params.width == width && params.height == height) {
        return
    }

    if (width != -1) {
        params.width = width
    }

    if (height != -1) {
        params.height = height
    }

    layoutParams = params

    // trigger re-layout
    parent?.requestLayout()
}

fun View.setLayoutWeight(value: Float?) {
    if (value == null) return
    val weightedLayoutParam =
            ((layoutParams as? LinearLayout.LayoutParams)
                    ?: (layoutParams as? LinearLayoutCompat.LayoutParams))
    if (weightedLayoutParam == null) {
        Logger.e("unable tto get weightedLayoutParam for view:${javaClass.canonicalName}")
        return
    }
    // The two params types are separate classes, so each needs its own branch to set weight.
    if (weightedLayoutParam is LinearLayout.LayoutParams) {
        weightedLayoutParam.weight = value
        this.layoutParams = weightedLayoutParam
    } else if (weightedLayoutParam is LinearLayoutCompat.LayoutParams) {
        weightedLayoutParam.weight = value
        this.layoutParams = weightedLayoutParam
    }
}

/**
 * True only once the view has been laid out and has no pending layout request.
 */
val View._isLaidOut: Boolean
    get() = ViewCompat.isLaidOut(this) && !isLayoutRequested
