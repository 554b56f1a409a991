package jh

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.activity.ActivityTracker
import javax.inject.Inject

/**
 * Feeds the app's ActivityTracker from the activity lifecycle: the resumed activity becomes the
 * current one that navigators act on, and a destroyed one is dropped again.
 */
class ActivityLifecycleController @Inject constructor(
        private val activityTracker: ActivityTracker
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        activityTracker.onActivityResumed(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityTracker.onActivityDestroyed(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
