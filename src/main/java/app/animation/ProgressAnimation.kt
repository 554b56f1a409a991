/*
 * Drives a ProgressBar by writing its progress on every animation frame, stepping between the two
 * given values.
 */
package app.animation

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

/**
 * Moves a progress bar from oldProgress to newProgress over durationInMs.
 */
class ProgressAnimation(
    private val progressBar: ProgressBar,
    private val oldProgress: Int,
    private val newProgress: Int,
    durationInMs: Long
) : Animation() {

    init {
        duration = durationInMs
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // Truncated toward zero: from 20 to 80 at interpolated time 0.5 this gives 20 + 60 × 0.5 =
        // 50.
        progressBar.progress = (oldProgress + (newProgress - oldProgress) * interpolatedTime).toInt()
    }
}
