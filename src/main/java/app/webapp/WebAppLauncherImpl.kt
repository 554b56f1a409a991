package app.webapp

import android.app.Activity
import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.core.content.ContextCompat
import app.activity.ActivityTracker
import l.b_2
import nz.co.selvovik.R

class WebAppLauncherImpl(
        private val webAppUrlAuthenticator: WebAppUrlAuthenticator,
        private val currentActivityProvider: ActivityTracker
) : WebAppLauncher {

    override fun openUrl(url: String) {
        // Does nothing when there is no current activity.
        currentActivityProvider.currentActivity?.let { activity: Activity ->
            val uri = Uri.parse(url)
            val builder: b_2.a_2 = b_2.a_2()
            builder.e(
                    ContextCompat.getColor(activity, R.color.booger)
            )
            builder.b(
                    ContextCompat.getColor(activity, R.color.booger)
            )
            builder.d(true)

            val customTabsIntent = builder.a()
            // When no activity can open the URI, the exception is caught and nothing is shown.
            try {
                // Set on the intent before launching so the URL bar is not hidden on scroll.
                customTabsIntent.a.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", false)
                customTabsIntent.a(activity, uri)
            } catch (e: ActivityNotFoundException) {

            }
        }
    }
}
