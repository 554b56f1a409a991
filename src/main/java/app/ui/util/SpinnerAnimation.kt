package app.ui.util

import android.view.View

/**
 * Shows a loading spinner by fading it in.
 */
fun View.showSpinnerAnimated() = fadeIn()

/**
 * Hides a loading spinner by fading it out.
 */
fun View.hideSpinnerAnimated() = fadeOut()
