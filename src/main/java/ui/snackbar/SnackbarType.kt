/*
 * Selects which custom layout and action style CustomSnackbar uses.
 */
package ui.snackbar

enum class SnackbarType {
    TEXT_BUTTON, IMAGE_BUTTON, LONG_TEXT_BUTTON
}
