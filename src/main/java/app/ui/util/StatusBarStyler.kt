package app.ui.util

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.support.withAlpha
import theme.R.color as Colors
/**
 * Utility class that provides different style functions.
 * They are typically used to create the warm motion
 * transitions to certain screens.
 *
 * It also provides ways to modify some of the window attributes,
 * such as "lockPortrait"
 */
object StatusBarStyler {

    /**
     * Will lock this activity to "Portrait" mode only.
     */
    fun Activity.lockPortrait() {
        // Don't lock orientation when on Android 8
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Only API 26 (Android 8.0) is skipped. There the activity keeps whatever orientation
            // it already had.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Applies the [StatusBarStyle] to its destination Window
     *
     * @param activity Activity to apply the style to
     * @param style Style to apply
     * @param block Block to apply custom changes to the container. It receives the [style] and the status bar height.
     */
    private fun setStatusBarColorState(activity: Activity, style: StatusBarStyle, block: ((StatusBarStyle, Int) -> Unit)? = null) {
        // The two HALF_TRANSPARENT styles keep 0.5. TRANSPARENT sets 0 and the OPAQUE styles set
        // 1. Any value below 1 also switches the window to draw content behind the system bars
        // further down.
        var targetAlpha = 0.5f // most cases

        val targetColor = when (style) {
            StatusBarStyle.TRANSPARENT -> {
                targetAlpha = 0f // completely
                Colors.transparent
            }
            StatusBarStyle.HALF_TRANSPARENT_FOR_ERROR -> {
                Colors.errorOverlay
            }
            StatusBarStyle.HALF_TRANSPARENT_FOR_DASHBOARD -> {
                Colors.dashboardOverlay
            }
            StatusBarStyle.OPAQUE_DEFAULT -> {
                targetAlpha = 1f // completely
                Colors.opaqueDefault
            }
            StatusBarStyle.OPAQUE_TERTIARY_25 -> {
                targetAlpha = 1f // completely
                Colors.tertiary25
            }
            StatusBarStyle.OPAQUE_NEUTRAL_WHITE -> {
                targetAlpha = 1f // completely
                Colors.neutralWhite
            }
        }

        // This runs before the unchanged-color early return, so the caller always gets the status
        // bar height, even when nothing else is applied.
        block?.invoke(style, activity.window.getStatusBarHeight())

        val currentColor: Int = activity.window.statusBarColor
        // This is the theme color with targetAlpha applied. It is compared as a full ARGB int, so
        // alpha counts too.
        var nextColor: Int = activity.getColor(targetColor).withAlpha(targetAlpha)
        // Returning here also skips the flags, insets and padding below. They keep whatever an
        // earlier call set.
        if (nextColor == currentColor) {
            return
        }

        // Only use transition when
        // the current color != fallback opaque color
        // AND when the next color != fallback opaque color
        val fallbackOpaque = activity.getColor(Colors.opaqueDefault).withAlpha(1f)
        // A change to or from the default opaque color is applied at once. Every other change
        // fades over 150 ms.
        val shouldAnimate = currentColor != fallbackOpaque && nextColor != fallbackOpaque
        if (shouldAnimate) {
            ValueAnimator.ofObject(ArgbEvaluator(), currentColor, nextColor)
                .apply {
                    duration = 150
                    // Each frame writes the interpolated ARGB value straight to the window.
                    addUpdateListener { animator -> onStatusBarColorAnimated(activity, animator) }
                    start()
                }
        } else {
            activity.window.statusBarColor = nextColor
        }

        // Non-opaque styles draw the content behind the system bars
        val useTranslucentNavigationBar = targetAlpha < 1f

        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // draw the system bar backgrounds:
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Assigning systemUiVisibility replaces every other flag. Flags set elsewhere are
            // lost.
            if (useTranslucentNavigationBar) {
                // Lay out behind the status bar
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                // Reset the system UI flags
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
        // Changing status bar icon/text colors, depending on its background
        WindowInsetsControllerCompat(activity.window, activity.window.decorView)
            .setAppearanceLightStatusBars(style == StatusBarStyle.OPAQUE_TERTIARY_25 || style == StatusBarStyle.OPAQUE_NEUTRAL_WHITE)
        // The window fits the system bars only for fully opaque styles.
        WindowCompat.setDecorFitsSystemWindows(activity.window, !useTranslucentNavigationBar)
        val window = activity.window
        val mainContentContainer: View = window.decorView.findViewById(android.R.id.content)
        // Posted so the padding is applied after the window changes above, on the view's message
        // queue.
        mainContentContainer.post {
            applyNavigationBarPadding(mainContentContainer, useTranslucentNavigationBar, window)
        }
    }

    /**
     * ArgbEvaluator over Int colors yields Int values, so this cast holds.
     */
    private fun onStatusBarColorAnimated(activity: Activity, animator: ValueAnimator) {
        animator
            .animatedValue
            .let { it as Int }
            .let(activity.window::setStatusBarColor)
    }

    private fun applyNavigationBarPadding(container: View, applyPadding: Boolean, window: Window) {
        // Keep the content above the navigation bar when it is drawn behind it
        val navigationPadding = if (applyPadding) {
            // The bottom padding equals the navigation bar height. Because setPadding replaces the
            // value, repeated calls never stack.
            window.getNavigationBarHeight()
        } else {
            // Zero removes padding left by an earlier translucent style.
            0
        }
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, navigationPadding)
    }

    // DEFAULT STATUS BAR STYLES

    /**
     * Applies the style for the Dashboard screen. This is a semi transparent color
     */
    fun Activity.applyDashboardStyle() {
        setStatusBarColorState(this, StatusBarStyle.HALF_TRANSPARENT_FOR_DASHBOARD)
    }

    /**
     * Applies the style for the Error Page. This is a semi transparent color
     */
    fun Activity.applyErrorStyle() {
        setStatusBarColorState(this, StatusBarStyle.HALF_TRANSPARENT_FOR_ERROR)
    }

    /**
     * Applies the style for screen so that they can overlap it. This is an opaque color
     */
    fun Activity.applyOpaqueStyle() {
        setStatusBarColorState(this, StatusBarStyle.OPAQUE_DEFAULT)
    }

    /**
     * Applies the style to be transparent. This will talk into account given param [container]
     */
    fun Activity.applyTransparentStyle(container: ((StatusBarStyle, Int) -> Unit)? = null) {
        setStatusBarColorState(this, StatusBarStyle.TRANSPARENT, container)
    }
}
