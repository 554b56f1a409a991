/*
 * Shortcut letting any Activity open InfoOverlayActivity, with markup off unless requested.
 */
package nz.co.brarora.appcommons.ui.infooverlay

import android.app.Activity

fun Activity.showInfoOverlay(title: String, description: CharSequence, enableMarkup: Boolean = false): Unit =
    InfoOverlayActivity.start(this, title, description, enableMarkup)
