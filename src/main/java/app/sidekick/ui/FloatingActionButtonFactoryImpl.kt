/*
 * Builds floating action buttons for one context, setting the icon and sending each click to an
 * optional callback, so a null callback makes clicks do nothing.
 */
package app.sidekick.ui

import android.content.Context
import android.view.View
import app.dashboard6.FloatingActionButtonFactory
import nz.co.brarora.appcommons.ui.floatingActionButton.FloatingActionButtonView

class FloatingActionButtonFactoryImpl(private val context: Context) :
    FloatingActionButtonFactory {

    override fun createFloatingActionButton(
        iconType: FloatingActionButtonView.IconType, onClick: (() -> Unit)?
    ): FloatingActionButtonView {
        // Each call makes a new view, and the factory keeps no reference to it.
        return FloatingActionButtonView(context).apply {
            setFloatingActionButton(iconType)
            setOnClickListener {
                onButtonClicked(onClick, it)
            }
        }
    }

    private fun onButtonClicked(action: (() -> Unit)?, v: View?) {
        invokeAction(action, v)
    }

    private fun invokeAction(action: (() -> Unit)?, v: View?) {
        action?.invoke()
    }
}
