/*
 * Records the activity last reported as resumed and runs a caller's block on an activity of a
 * requested class. The block runs at once if that activity is current; otherwise the activity is
 * launched and the block waits for its next resume. onActivityResumed and onActivityDestroyed must
 * be driven by lifecycle events for the tracked activity and the pending action to stay accurate.
 */
package app.activity

import pendingaction.PendingAction
import pendingaction.PendingActionHolder
import pendingaction.PendingActionUtil
import android.app.Activity
import android.content.Intent

open class ActivityTracker {
    var currentActivity: Activity? = null
        private set
    private val pendingActions: PendingAction<Class<out Activity>, ((Activity) -> Unit)?> =
        PendingActionHolder(null, null)

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> getOrCancelUntilActivity(
        activityClass: Class<T>,
        onReady: (T.() -> Unit)? = null,
        onIntent: ((Intent) -> Unit)? = null,
        requestCode: Int = -1
    ) {
        // With no tracked activity the call does nothing: nothing is launched and neither callback
        // runs.
        currentActivity?.let { currentActivity ->
            if (activityClass.isInstance(currentActivity)) {
                onReady?.invoke(currentActivity as T)
            } else {
                val intent =
                    Intent(
                        currentActivity.baseContext,
                        activityClass
                    ).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                // The unchecked cast holds because onActivityResumed invokes the action only after
                // key.isInstance confirms the class.
                pendingActions.put(
                    activityClass,
                    onReady as (Activity.() -> Unit)?
                )
                // Runs after the flags are set, so the caller can add extras or overwrite those
                // flags before launch.
                onIntent?.invoke(intent)
                if (requestCode == -1) {
                    currentActivity.startActivity(intent)
                } else {
                    currentActivity.startActivityForResult(
                        intent,
                        requestCode
                    )
                }
            }
        }
    }

    fun onActivityResumed(currentActivity: Activity) {
        this.currentActivity = currentActivity
        pendingActions.key()?.let { key ->
            pendingActions.value()?.let { action ->
                if (key.isInstance(currentActivity)) {
                    action.invoke(currentActivity)
                }
            }
        }
        // The holder goes to PendingActionUtil.clear on every resume, whether or not the stored
        // class matched.
        PendingActionUtil.clear(pendingActions)
    }

    fun onActivityDestroyed(currentActivity: Activity) {
        // Destroying an activity other than the tracked one leaves the tracked activity and the
        // pending action untouched.
        if (this.currentActivity == currentActivity) {
            this.currentActivity = null
            PendingActionUtil.clear(pendingActions)
        }
    }
}
