package app.sidekick.ui

import android.content.Context
import android.view.View
import app.dashboard6.FloatingActionButtonFactoryInterface
import nz.co.brarora.appcommons.ui.floatingActionButton.FloatingActionButtonView

class FloatingActionButtonFactory(private val context: Context) :
    FloatingActionButtonFactoryInterface {

    /**
     * The listener is always attached. When onClick is null, a click does nothing.
     */
    override fun createFloatingActionButton(
        iconType: FloatingActionButtonView.FloatingActionButtonType, onClick: (() -> Unit)?
    ): FloatingActionButtonView {
        return FloatingActionButtonView(context).apply {
            // The icon is set before the listener, so the view's look is fixed before it can be
            // clicked.
            setFloatingActionButton(iconType)
            setOnClickListener {
                onButtonClicked(onClick, it)
            }
        }
    }

    private inline fun onButtonClicked(action: (() -> Unit)?, v: View?) {
        invokeAction(action, v)
    }

    private fun invokeAction(action: (() -> Unit)?, v: View?) {
        action?.invoke()
    }
}
