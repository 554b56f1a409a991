/*
 * Default message display for hosts that supply an anchor view and hold the current snackbar.
 */
package ui.messaging

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import sh.R.drawable as ResDrawable
import ui.snackbar.CustomSnackbar
import ui.snackbar.SnackbarType

interface MessageHost {
    val anchorView: View?

    var snackbar: CustomSnackbar?

    fun showMessage(activity: Activity, messageString: String) {

        // When anchorView is null, no message is shown.
        anchorView?.run {
            // The activity must be an AppCompatActivity, or this cast throws. The new snackbar
            // replaces the reference stored in the property.
            snackbar = CustomSnackbar.CustomSnackbarBuilder(
                activity = activity as AppCompatActivity,
                view = this@run,
                type = SnackbarType.TEXT_BUTTON,
                message = messageString,
                iconId = ResDrawable.snackbarIcon
            ).build()
            snackbar?.show()
        }

    }
}
