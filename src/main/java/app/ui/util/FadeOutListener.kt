/*
 * Animation listener for fade-outs: on end it runs the optional callback, then hides the target
 * with GONE; on cancel it restores VISIBLE.
 */
package app.ui.util

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

class FadeOutListener(
    private val onEnd: (() -> Unit)?,
    private val target: View
) : ViewPropertyAnimatorListener {
    override fun onAnimationStart(view: View) {
    }

    override fun onAnimationEnd(view: View) {
        onEnd?.invoke()
        target.visibility = View.GONE
    }

    override fun onAnimationCancel(view: View) {
        target.visibility = View.VISIBLE
    }
}
