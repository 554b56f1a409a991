/*
 * Builds a FloatingActionButtonView from an icon type and an optional click callback that may be
 * null.
 */
package app.dashboard6

import nz.co.brarora.appcommons.ui.floatingActionButton.FloatingActionButtonView

interface FloatingActionButtonFactory {
    fun createFloatingActionButton(iconType: FloatingActionButtonView.IconType, onClick: (() -> Unit)?): FloatingActionButtonView
}
