/*
 * A frame layout that passes each intercepted touch to an optional swipe-dismiss listener before
 * its children get it.
 */
package nz.co.brarora.appcommons.ui

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import app.ui.SwipeDismissTouchListener

class SwipeableLayout(context: Context) : FrameLayout(context) {

    private var touchListener : SwipeDismissTouchListener? = null

    /**
     * Returning true takes the gesture away from the children. With no listener, or when the
     * listener declines, FrameLayout's normal interception applies.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        touchListener?.let {
            if(it.onTouch(this, ev)) {
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setSwipeDismissTouchListener(touchListener: SwipeDismissTouchListener?) {
        this.touchListener = touchListener
    }
}
