/*
 * Animation listener for fade-ins: runs the optional callback when the fade ends, and makes the
 * target visible if the fade is cancelled.
 */
package app.ui.util

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

class FadeInListener(
    private val onEnd: (() -> Unit)?,
    private val target: View
) : ViewPropertyAnimatorListener {
    override fun onAnimationStart(view: View) {
    }

    override fun onAnimationEnd(view: View) {
        onEnd?.invoke()
    }

    override fun onAnimationCancel(view: View) {
        target.visible = true
    }
}
