/*
 * Animates a view's alpha and vertical translation through one shared ViewPropertyAnimator
 * routine. The public extensions only choose the direction, whether to fade and the target offset.
 * Each call sets a new end listener on the view's animator.
 */
package app.ui.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal object ViewAnimations {

    fun View.showWithSlide(duration: Long? = null) {
        animateSlideWithFade(this, false, duration)
    }

    fun View.hideWithSlide(duration: Long? = null) {
        animateSlideWithFade(this, true, duration)
    }

    private fun animateSlideWithFade(view: View, slideDown: Boolean, durationMillis: Long? = null) {
        // The offset is doubled, so a 100 px tall view hides to translationY 200; showing targets
        // 0, so doubling has no effect there.
        applyAnimation(view, slideDown, durationMillis, multiplier = 2)
    }

    /**
     * Without a translationY it targets the measured height; alpha always ends at 1 because
     * slideFade is false.
     */
    fun View.animateToTranslation(duration: Long? = null, translationY: Float? = null, onAnimationEndAction: (() -> Unit)? = null) {
        applyAnimation(
            view = this,
            slideDown = true,
            durationMillis = duration,
            slideFade = false,
            translationY = translationY,
            onAnimationEndAction = onAnimationEndAction
        )
    }

    fun View.fadeInView(duration: Long? = null, onAnimationEndAction: (() -> Unit)? = null) {
        applyAnimation(
            view = this,
            slideDown = false,
            durationMillis = duration,
            slideFade = false,
            onAnimationEndAction = onAnimationEndAction
        )
    }

    private fun applyAnimation(

        view: View,
        slideDown: Boolean,
        durationMillis: Long?,
        slideFade: Boolean = true,
        translationY: Float? = null,
        multiplier: Int = 1,
        onAnimationEndAction: (() -> Unit)? = null
    ) {
        // Only a sliding hide fades out; every other path ends fully opaque.
        val endAlpha = if (slideDown && slideFade) 0f else 1f
        // measuredHeight is 0 before the view's first measure, so a slide started then does not
        // move the view.
        val endY = translationY ?:
            if (slideDown) view.measuredHeight.toFloat() else 0f
        val scaledEndY = endY * multiplier

        val duration = durationMillis ?: 500L
        view.animate()
            .alpha(endAlpha)
            .translationY(scaledEndY)
            .setDuration(duration)
            .setListener(createEndListener(onAnimationEndAction))
            .start()
    }

    private fun createEndListener(onAnimationEnd: (() -> Unit)? = null) = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            onAnimationEnd?.invoke()
        }
    }
}
