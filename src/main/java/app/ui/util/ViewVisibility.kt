package app.ui.util

import android.view.View

/**
 * Shows the view, or hides it with GONE, as [visible] does.
 */
infix fun View.setVisible(visible: Boolean) {
    this.visible = visible
}

@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) {
    view.setVisible(visible)
}

/**
 * Shows the view and fades it in from transparent.
 */
fun View.fadeIn(
    duration: Long = 150L,
    startDelay: Long = 0L,
) {
    visible = true
    fadeInView(duration, startDelay)
}

@JvmName("fadeInOf")
fun fadeIn(
    view: View,
    duration: Long = 150L,
    delay: Long = 0L,
) {
    view.fadeIn(duration, delay)
}

/**
 * Fades the view out; it is GONE once the fade ends.
 */
fun View.fadeOut(
    duration: Long = 150L,
    startDelay: Long = 0L,
) {
    fadeOutView(duration, startDelay)
}

@JvmName("fadeOutOf")
fun fadeOut(
    view: View,
    duration: Long = 150L,
    delay: Long = 0L,
) {
    view.fadeOut(duration, delay)
}
