/*
 * Logs an analytics screen view each time an activity resumes, using the activity's simple class
 * name as the screen and its full class name as the class. All other lifecycle callbacks do
 * nothing.
 */
package jh

import analytics.AnalyticsLogger
import android.app.Activity
import android.app.Application
import android.os.Bundle
import javax.inject.Inject

/**
 * Tracks the user's session for analytics: each activity the user comes to is logged as a screen.
 */
class SessionTrackingCallbacks @Inject constructor(
        private val analyticsLogger: AnalyticsLogger
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        // Runs on resume, not create, so coming back to an activity logs it again.
        analyticsLogger.logScreen(activity.javaClass.simpleName, activity.javaClass.name)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
