/*
 * Touch listener that lets a view be dragged downward and dismissed. A down event records the
 * start point and, if canDrag allows it, starts velocity tracking. Moves become a swipe once
 * travel is mostly vertical and past the slop; the view then follows the finger and fades. An up
 * event dismisses on distance or fling, slides the view out, collapses its height, then calls
 * onDismiss. Cancel, or an up that does not dismiss, animates the view back. The velocityTracker
 * field marks an active gesture across all of these events.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration

class SwipeDismissTouchListener(
    private val view: View,
    private val token: Any,
    private val callbacks: DismissCallbacks
) : View.OnTouchListener {
    /**
     * canDrag is checked on every down event. onDismiss runs after the collapse animation, before
     * the view's height, alpha and translation are restored.
     */
    interface DismissCallbacks {
        fun canDrag(token: Any): Boolean
        fun onDismiss(view: View, token: Any)
    }

    /**
     * Starts at 1 so the real height is read on the first event; any value below 2 is read again.
     */
    private var viewHeight = 1f
    private var downX = 0f
    private var downY = 0f
    private var swiping = false

    private var swipingSlop = 0
    private var dragOffsetY = 0
    private var animDuration: Long = 0
    /**
     * Non-null only from a down accepted by canDrag until the next up or cancel. Other branches
     * return false while it is null.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * The previous move's drag offset, re-applied to each incoming event and reset to 0 when the
     * gesture ends.
     */
    private var lastDeltaY = 0f

    private var minFlingVelocity: Int = 0
    private var maxFlingVelocity: Int = 0

    init {
        val vc = ViewConfiguration.get(view.context)
        swipingSlop = vc.scaledTouchSlop
        // The fling threshold is eight times the platform minimum, so 50 px/s becomes 400 px/s.
        minFlingVelocity = vc.scaledMinimumFlingVelocity * 8
        maxFlingVelocity = vc.scaledMaximumFlingVelocity
        animDuration = view.context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        event.offsetLocation(0f, lastDeltaY)
        if (viewHeight < 2) {
            viewHeight = view.height.toFloat()
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Do not consume the event here.
                downX = event.rawX
                downY = event.rawY
                // Without this tracker, every later event in the gesture returns false at once.
                if (callbacks.canDrag(token)) {
                    velocityTracker = VelocityTracker.obtain()
                    velocityTracker!!.addMovement(event)
                }
                return false
            }

            MotionEvent.ACTION_CANCEL -> {
                velocityTracker?:return false
                // Animates the view back to rest, resets the gesture state and falls through to
                // return false.
                view.animate().translationY(0f).alpha(1f).setDuration(animDuration).setListener(null)
                velocityTracker!!.recycle()
                velocityTracker = null
                lastDeltaY = 0f
                downX = 0f
                downY = 0f
                swiping = false
            }

            MotionEvent.ACTION_UP -> {
                velocityTracker?:return false
                val deltaY = event.rawY - downY
                velocityTracker!!.addMovement(event)
                // Velocities in pixels per second.
                velocityTracker!!.computeCurrentVelocity(1000)
                val velocityY = velocityTracker!!.yVelocity
                val absVelocityY = Math.abs(velocityY)
                val absVelocityX = Math.abs(velocityTracker!!.xVelocity)
                var dismiss = false
                var dismissDown = false
                // Only downward drags can dismiss; zero or upward travel leaves dismiss false.
                if (deltaY > 0) {
                    // Distance rule: more than half the height, so a 200 px view needs deltaY
                    // above 100. The fling rule needs vertical speed between the two thresholds
                    // and faster than horizontal speed. Both rules apply only after swiping has
                    // started.
                    if (Math.abs(deltaY) > viewHeight / 2 && swiping) {
                        dismiss = true
                        dismissDown = deltaY > 0
                    } else if (minFlingVelocity <= absVelocityY && absVelocityY <= maxFlingVelocity
                        && absVelocityX < absVelocityY && absVelocityX < absVelocityY && swiping) {

                        // dismiss only if flinging in the same direction as dragging
                        dismiss = velocityY > 0 == deltaY > 0
                        dismissDown = velocityTracker!!.yVelocity > 0
                    }
                }
                if (dismiss) {
                    // Slides out by one full height while fading, then collapses in
                    // animateDismiss. The up event is consumed once the gesture is reset below.
                    view.animate().translationY(if (dismissDown) viewHeight else -viewHeight).alpha(0f).setDuration(animDuration).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            animateDismiss()
                        }
                    })
                } else if (swiping) {
                    // A swipe that does not dismiss snaps back to full opacity and zero offset.
                    view.animate().translationY(0f).alpha(1f).setDuration(animDuration).setListener(null)
                }
                // State resets right away, before the slide-out ends, so a new gesture can begin
                // during the animation.
                velocityTracker?.recycle()
                velocityTracker = null
                lastDeltaY = 0f
                downX = 0f
                downY = 0f
                swiping = false
                // Ups that do not dismiss return false.
                if (dismiss) return true
            }

            MotionEvent.ACTION_MOVE -> {
                velocityTracker?:return false
                velocityTracker!!.addMovement(event)
                val deltaX = event.rawX - downX
                val deltaY = event.rawY - downY
                if (deltaY <= 0) {
                    // No down scroll
                    return false
                }
                // With a slop of 8, a deltaY of 20 starts swiping only if deltaX is under 10.
                if (Math.abs(deltaY) > swipingSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    swiping = true
                    // Subtracting the slop makes the translation begin near 0 instead of jumping
                    // by the slop.
                    dragOffsetY = swipingSlop
                    // Keeps parent containers from intercepting the rest of the gesture.
                    view.parent.requestDisallowInterceptTouchEvent(true)

                    // Send a cancel event to the view itself
                    val cancelEvent = MotionEvent.obtain(event)
                    cancelEvent.action = MotionEvent.ACTION_CANCEL or (event.actionIndex shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    // Ends the view's own handling of the touch, such as a pending click or
                    // pressed state.
                    view.onTouchEvent(cancelEvent)
                    cancelEvent.recycle()
                }
                if (swiping) {
                    lastDeltaY = deltaY
                    view.translationY = deltaY - dragOffsetY
                    // Alpha falls linearly to 0 at half the height. A 200 px view dragged 50 px
                    // has alpha 0.5.
                    view.alpha = Math.max(0f, Math.min(1f,
                        1f - 2f * Math.abs(deltaY) / viewHeight))
                    return true
                }
            }
        }
        return false
    }

    private fun animateDismiss() {
        // Animate the dismissed view to a height of 1 and then fire the dismiss callback.
        // This triggers layout on each animation frame.
        val params = view.layoutParams
        // Kept so the height can be restored after onDismiss, leaving the view reusable.
        val originalHeight = view.height
        // Collapses to 1 px, not 0.
        val animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animDuration)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                callbacks.onDismiss(view, token)
                view.alpha = 1f
                view.translationY = 0f
                params.height = originalHeight
                view.layoutParams = params
            }
        })
        animator.addUpdateListener { animation ->
            params.height = animation.animatedValue as Int
            view.layoutParams = params
        }
        animator.start()
    }
}
