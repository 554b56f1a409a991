/*
 * Implements the login module's navigator by starting a screen from the Activity that
 * ActivityTracker reports as current and then finishing that Activity. If no Activity is current,
 * each method does nothing.
 */
package app.auth

import android.app.Activity
import app.activity.ActivityTracker
import login.auth.LoginNavigator as AuthNavigator
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.genesis.feature.login.b2c.ui.B2CActivity

/**
 * Navigation handler that is used to redirect after login screen.
 */
class LoginNavigator(
    private val currentActivityProvider: ActivityTracker
) : AuthNavigator {

    override fun navigateToLogin() {
        val activity: Activity? = currentActivityProvider.currentActivity

        activity?.run {
            // Forwards the current intent's data URI to HomeActivity.
            HomeActivity.Companion.start(this, intent.data)
            finish()
        }
    }

    override fun navigateToHome() {
        val activity: Activity? = currentActivityProvider.currentActivity

        activity?.run {
            // Passes null, so no incoming data is carried into B2CActivity, unlike
            // navigateToReauthorization.
            B2CActivity.Companion.start(this, null)
            finish()
        }
    }

    override fun navigateToReauthorization() {
        val activity: Activity? = currentActivityProvider.currentActivity

        activity?.run {
            B2CActivity.Companion.start(this, intent.data)
            finish()
        }

    }
}
