/*
 * Window helpers that read the navigation and status bar heights in pixels and style the
 * navigation bar. The navigation bar height comes from window insets on API 30 and above, and from
 * platform dimension resources below that.
 */
package app.ui.util

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat

fun Window.getNavigationBarHeight(): Int {
    // From API 30, we should use new API instead
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowManager
            .currentWindowMetrics
            .windowInsets
            .getInsets(WindowInsetsCompat.Type.navigationBars())
            .bottom
    } else context.run {
        // Portrait and landscape use different platform dimension names; if the lookup finds no
        // resource, the height is 0.
        val resourceId =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                resources.getIdentifier("navigation_bar_height", "dimen", "android")
            } else {
                resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android")
            }
        if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }
}

/**
 * Uses the top of the window's visible display frame when it is positive; otherwise falls back to
 * the platform status_bar_height dimension.
 */
fun Window.getStatusBarHeight(): Int {
    Rect().also { decorView.getWindowVisibleDisplayFrame(it) }
        .let { displayFrameRect ->
            val candidateVisibleHeight: Int = displayFrameRect.top
            val decorTopBasedOnContentView = findViewById<View>(android.R.id.content).top

            if (candidateVisibleHeight > 0) {
                return candidateVisibleHeight
            }

            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return context.resources.getDimensionPixelSize(resourceId)
        }
}

/**
 * Acts only on API 26 and above: it clears translucency, asks for dark navigation icons through
 * the light navigation bar flag, and paints the bar white.
 */
fun Window.setTransparentNavigationBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        // Stop the navigation bar from being translucent
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // Configure more of the UI flags for the decor view
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

        // Set some color for the nav bars
        navigationBarColor = Color.WHITE
    }
}
