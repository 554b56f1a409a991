package app.ui.error

import android.app.Activity
import app.ui.resources.R.string as ErrorStrings
import ui.messaging.MessageHost

/**
 * Only the message strings are shown here; the title strings are not used. Text is resolved from
 * the activity that is passed in.
 */
interface ErrorDialogPresenter : MessageHost {

    /**
     * Shows a dialog displaying that there is a problem with the local network.
     */
    fun showNetworkErrorDialog(activity: Activity) {
        showMessage(activity, activity.getString(ErrorStrings.networkErrorMessage))
    }

    /**
     * Shows a dialog displaying that there is a problem with the server side.
     */
    fun showServerErrorDialog(activity: Activity) {
        showMessage(activity, activity.getString(ErrorStrings.serverErrorMessage))
    }
}
