/*
 * A FrameLayout that, on each intercept check, asks its ancestors not to intercept, which keeps
 * gestures inside it away from enclosing scrollers.
 */
package nz.co.brarora.appcommons.ui.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class ScrollLockView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        requestDisallowInterceptTouchEvent(true)
        return false
    }
}
