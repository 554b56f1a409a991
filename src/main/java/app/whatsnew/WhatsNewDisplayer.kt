/*
 * Shows a what's-new list by opening a dialog fragment on whatever activity the tracker reports as
 * current.
 */
package app.whatsnew

import app.activity.ActivityTracker
import androidx.appcompat.app.AppCompatActivity
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList
import app.whatsnew2.WhatsNewDialogFragment

class WhatsNewDisplayer(
    private val currentActivityProvider: ActivityTracker
) : WhatsNewListener {

    override fun showWhatsNew(whatsNewList: WhatsNewList) {
        // Any current activity must be an AppCompatActivity, because the dialog is attached
        // through its support fragment manager.
        val currentActivity = currentActivityProvider.currentActivity as AppCompatActivity?

        // Nothing is shown when there is no current activity
        currentActivity?.let {
            WhatsNewDialogFragment.show(it.supportFragmentManager, whatsNewList)
        }
    }
}
