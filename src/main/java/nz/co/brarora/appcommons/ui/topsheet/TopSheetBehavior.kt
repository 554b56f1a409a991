/*
 * The behavior remembers its child in sheet only when onLayoutChild runs. Until then, setting
 * state just records the value, and the first layout places the view without animating. After
 * that, each change animates translationY. Every frame reports an offset to all callbacks, and the
 * end of the animation reports the settled state.
 */
package nz.co.brarora.appcommons.ui.topsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Slides its view down from the top of the CoordinatorLayout: state 3 (expanded) shows it, state 4
 * (collapsed) moves it up out of sight. Callbacks hear the slide offset (0 collapsed, 1 expanded)
 * and each settled state.
 */
class TopSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<V>(context, attrs) {

    interface TopSheetCallback {
        fun onStateChanged(bottomSheet: View, newState: Int)
        fun onSlide(bottomSheet: View, slideOffset: Float)
    }

    private val callbacks = mutableListOf<TopSheetCallback>()
    private var sheet: V? = null

    var state: Int = 4
        set(value) {
            field = value
            sheet?.let { settle(it) }
        }

    fun addCallback(callback: TopSheetCallback) {
        callbacks.add(callback)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheet = child
        parent.onLayoutChild(child, layoutDirection)
        child.translationY = if (state == 3) 0f else -child.height.toFloat()
        return true
    }

    private fun settle(view: V) {
        view.animate()
            .translationY(if (state == 3) 0f else -view.height.toFloat())
            .setUpdateListener {
                // For a height of 400 and translationY -100, the offset is 1 + (-100 / 400) =
                // 0.75. coerceAtLeast(1) keeps a zero height from dividing by zero.
                val offset = 1f + view.translationY / view.height.coerceAtLeast(1)
                callbacks.forEach { it.onSlide(view, offset) }
            }
            .withEndAction { callbacks.forEach { it.onStateChanged(view, state) } }
            .start()
    }

    companion object {
        /**
         * Precondition: the view must sit in a CoordinatorLayout with this behavior set, or one of
         * the casts throws.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): TopSheetBehavior<V> =
            (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as TopSheetBehavior<V>
    }
}
