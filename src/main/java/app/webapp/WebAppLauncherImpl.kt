/*
 * Opens a URL in a Custom Tab on the currently tracked activity, with the toolbar and navigation
 * bar tinted by the same color resource and the page title shown.
 */
package app.webapp

import android.app.Activity
import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.core.content.ContextCompat
import app.activity.ActivityTracker
import androidx.browser.customtabs.CustomTabsIntent
import nz.co.selvovik.R

class WebAppLauncherImpl(
        private val webAppUrlAuthenticator: WebAppUrlAuthenticator,
        private val currentActivityProvider: ActivityTracker
) : WebAppLauncher {

    override fun openUrl(url: String) {
        // With no current activity the call does nothing.
        currentActivityProvider.currentActivity?.let { activity: Activity ->
            val uri = Uri.parse(url)
            val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(
                    ContextCompat.getColor(activity, R.color.booger)
            )
            builder.setNavigationBarColor(
                    ContextCompat.getColor(activity, R.color.booger)
            )
            builder.setShowTitle(true)

            val customTabsIntent = builder.build()
            try {
                // Keeps the URL bar visible while the page scrolls.
                customTabsIntent.intent.putExtra(CustomTabsIntent.EXTRA_ENABLE_URLBAR_HIDING, false)
                // If no app can handle the intent, the exception is caught and nothing opens.
                customTabsIntent.launchUrl(activity, uri)
            } catch (e: ActivityNotFoundException) {

            }
        }
    }
}
