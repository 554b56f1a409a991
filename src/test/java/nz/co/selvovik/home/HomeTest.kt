package nz.co.selvovik.home

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.os.Bundle
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.ui.NaturalPriroRoActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** What home does once the user has signed in. */
class HomeTest : AppTest() {

    /** The dashboard tab lists the widgets of drd/dashboard, filled from their own data. */
    @Test
    fun theDashboardTabShowsTheWidgetsOfTheDashboard() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)

        AppDriver.idleUntil("the bill summary widget") { AppDriver.texts(home).any { "Amount due" in it } }
        assertTrue(AppDriver.texts(home).containsAll(listOf("Your bill", "Pay now")))
    }

    /** A link to one of the app's paths, tapped outside the app, opens its screen through the splash and home. */
    @Test
    fun aLinkOpensItsScreenThroughHome() {
        AppDriver.startSignedIn(HomeActivity::class.java)

        AppDriver.openLink("https://www.selvovik.nz/app/account/usage/natural-gas")
        AppDriver.nextActivity(HomeActivity::class.java)
        AppDriver.nextActivity(NaturalPriroRoActivity::class.java)
    }

    /** A signed-in user coming back to the app is counted as a visit. */
    @Test
    fun comingBackToTheAppSendsAVisit() {
        val started = mutableSetOf<Activity>()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { started += activity }
            override fun onActivityStopped(activity: Activity) { started -= activity }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        AppDriver.startSignedIn(HomeActivity::class.java)
        val visits = AppDriver.backend.received("events/userVisit").size

        // The user leaves the app, then opens it again from the launcher.
        started.toList().forEach { Instrumentation().run { callActivityOnPause(it); callActivityOnStop(it) } }
        launch()
        AppDriver.idleUntil("the visit event") { AppDriver.backend.received("events/userVisit").size > visits }
    }

    private fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
    }
}
