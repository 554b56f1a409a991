package lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tells whether the app is in the foreground: at least one of its activities is started. It
 * registers itself with the application when the graph creates it, so it only sees activities
 * started after that.
 */
@Singleton
class LifecycleService @Inject constructor(context: Context) : Application.ActivityLifecycleCallbacks {

    enum class State { FOREGROUND, BACKGROUND }

    private val state = BehaviorSubject.createDefault(State.BACKGROUND)
    private var startedActivities = 0

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    /** Emits the current state on subscription and every change after it. */
    fun observeState(): Observable<State> = state.distinctUntilChanged()

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (startedActivities == 1) state.onNext(State.FOREGROUND)
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) startedActivities--
        if (startedActivities == 0) state.onNext(State.BACKGROUND)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
