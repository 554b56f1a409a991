/*
 * Disables page swiping so pages change only from code, and swaps in a scroller whose animations
 * run a fixed 350 ms with a decelerating curve.
 */
package nz.co.brarora.appcommons.ui.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager : ViewPager {

  constructor(context: Context) : super(context) {
    replaceScroller()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    replaceScroller()
  }

  // Swaps ViewPager's internal scroller field via reflection
  private fun replaceScroller() {
    try {
      // The field is found by name; if that or the set throws, the trace is printed and the
      // default scroller stays in use.
      val scroller = ViewPager::class.java.getDeclaredField("E").apply { isAccessible = true }
      scroller.set(this, FixedDurationScroller(context))
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Returning false here and in onTouchEvent means touches are neither intercepted nor consumed,
   * so swipes never move pages.
   */
  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    return false
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    return false
  }

  /**
   * Try to set the fixed scroll duration when trying to smooth scrolling.
   */
  inner class FixedDurationScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
      super.startScroll(startX, startY, dx, dy, 350)
    }
  }
}
