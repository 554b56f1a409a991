/*
 * Each openScreen call reports the screen to Firebase in two ways. It first sets the activity's
 * current screen directly, then logs a PAGE_VIEW event through the injected AnalyticsLogger, with
 * the screen name under the "name" parameter.
 */
package app.analytics.firebase

import android.app.Activity
import android.content.Context
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsScreen
import analytics.ScreenNavigator
import com.google.firebase.analytics.FirebaseAnalytics

class ScreenViewTracker(context: Context, private val analyticsTracker: AnalyticsLogger) : ScreenNavigator {

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun openScreen(activity: Activity, screen: AnalyticsScreen) {
        // A null class override lets Firebase use the activity's own class name.
        analytics.setCurrentScreen(activity, screen.screenName, null)
        analyticsTracker.logEvent(AnalyticsEvent(AnalyticsEventType.PAGE_VIEW).apply {
            addParameter("name", screen.screenName)
        })
    }

    companion object
}
