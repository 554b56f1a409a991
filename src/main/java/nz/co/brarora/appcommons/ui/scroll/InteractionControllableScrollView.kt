/*
 * A ScrollView whose enabled flag decides interception: when disabled it takes every touch from
 * its children, and when enabled it never takes one.
 */
package nz.co.brarora.appcommons.ui.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

open class InteractionControllableScrollView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyle: Int = 0) : ScrollView(context, attributes, defStyle) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return !isEnabled
    }
}
