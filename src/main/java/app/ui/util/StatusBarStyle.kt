package app.ui.util

/**
 * Defines different types of status bar colors.
 *
 * They are used by [StatusBarStyler], which provides a functionality
 * to change the window status bar color as requested.
 */
enum class StatusBarStyle {
    // constant definitions for status bar color

    // Fully transparent
    TRANSPARENT,

    // For dashboard screen
    HALF_TRANSPARENT_FOR_DASHBOARD,

    // For error pages
    HALF_TRANSPARENT_FOR_ERROR,

    // Default opaque color
    OPAQUE_DEFAULT,

    // This is another opaque color
    OPAQUE_TERTIARY_25,

    // This is an opaque but very light colour
    OPAQUE_NEUTRAL_WHITE
}
