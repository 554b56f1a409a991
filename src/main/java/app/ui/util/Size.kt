/*
 * Two size variants, small and standard, with no behaviour of their own.
 */
package app.ui.util

enum class Size {
    SMALL,
    STANDARD
}
