/*
 * Carries out maintenance navigation on whichever activity ActivityTracker reports as current, and
 * does nothing when there is none. Mandatory updates and outages both open MaintenanceFragment
 * with the matching UpdateReason, but an outage is not shown over MaintenanceActivity. Dismissal
 * only acts from MaintenanceActivity, restarting the app at SplashActivity.
 */
package maintenance

import android.app.Activity
import android.content.Intent
import app.activity.ActivityTracker
import appupdate.UpdateReason
import maintenance.ui.MaintenanceFragment
import nz.co.selvovik.splash.SplashActivity
import nz.co.sydedex.maintenance.domain.model.MaintenanceViewInfo
import nz.co.sydedex.maintenance.ui.MaintenanceActivity

class MaintenanceDisplayer(private val currentActivityProvider: ActivityTracker) : MaintenanceNavigator {

    private fun restartToSplash(currentActivity: Activity) {
        currentActivity.startActivity(Intent(currentActivity, SplashActivity::class.java))
        // Finishing the current activity keeps Back from returning to the maintenance screen.
        currentActivity.finish()
    }

    override fun showMandatoryUpdate(maintenanceViewInfo: MaintenanceViewInfo) {
        // Unlike showOutage, this also shows over MaintenanceActivity.
        currentActivityProvider.currentActivity?.apply {
            MaintenanceFragment.show(this, UpdateReason.MANDATORY_UPDATE, maintenanceViewInfo)
        }
    }

    override fun dismissMaintenance() {
        val activity = currentActivityProvider.currentActivity

        if (activity is MaintenanceActivity) {
            restartToSplash(activity)
        }
    }

    override fun showOutage(maintenanceViewInfo: MaintenanceViewInfo) {
        val activity = currentActivityProvider.currentActivity

        // A null activity passes this check, so the let below is what skips it.
        if (activity !is MaintenanceActivity) {
            activity?.let {
                MaintenanceFragment.show(it, UpdateReason.OUTAGE, maintenanceViewInfo)
            }
        }
    }
}
