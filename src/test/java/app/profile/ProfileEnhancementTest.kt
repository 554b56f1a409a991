package app.profile

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.AppDriver.views
import nz.co.selvovik.home.HomeActivity
import nz.co.selvovik.AppTest
import nz.co.sydedex.feature.account.profileenhancement.ui.AccountSettingsActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 53: the profile menu v2, which the profile item opens for an account whose navigation lists it. */
class ProfileEnhancementTest : AppTest() {

    @Test
    fun secondAccountsProfileItemOpensTheMenuV2() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val bar = views(home.window.decorView).filterIsInstance<BottomNavigationView>().single()
        AppDriver.onSecondAccount(home) {
            // The switch fetches the navigation again; its profile entry's title goes on the profile item.
            idleUntil("the second account's navigation") { bar.menu.findItem(HomeActivity.Launcher.Tab.PROFILE.ordinal).title == "Account" }
            AppDriver.openTab(home, HomeActivity.Launcher.Tab.PROFILE)
            idleUntil("the profile menu v2") { "My details" in texts(home) }
            assertNotNull(home.supportFragmentManager.findFragmentByTag(HomeActivity.Launcher.Tab.PROFILE_ENHANCEMENT.key))
            assertTrue(texts(home).containsAll(listOf("AW", "Account settings")))
            assertTrue(texts(home).any { it.endsWith("Customer no. 1002 345 67") })

            // The row's clickable part is beside its title, in the same row.
            val title = views(home.window.decorView).first { it is TextView && it.text.toString() == "Account settings" }
            views(title.parent as View).first { it.isClickable }.performClick()
            AppDriver.nextActivity(AccountSettingsActivity::class.java)
        }
    }
}
