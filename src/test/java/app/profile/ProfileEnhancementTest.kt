package app.profile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.AppDriver.views
import nz.co.selvovik.home.HomeActivity
import nz.co.selvovik.AppTest
import nz.co.sydedex.feature.account.profileenhancement.ui.AccountSettingsActivity
import nz.co.sydedex.genesis.feature.login.b2c.ui.B2CActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The profile menu v2, which the profile item opens for an account whose navigation lists it; its entries and sign out. */
class ProfileEnhancementTest : AppTest() {

    /** Taps the menu's row [title]: its clickable part is beside its title, in the same row. */
    private fun tapRow(home: HomeActivity, title: String) {
        val menu = home.supportFragmentManager.findFragmentByTag(HomeActivity.Launcher.Tab.PROFILE_ENHANCEMENT.key)!!.requireView()
        val list = views(menu).filterIsInstance<RecyclerView>().single()
        // The title is looked for in the menu alone: home shows other views with the same words (the account sheet's Sign out).
        fun titleView() = views(menu).firstOrNull { it is TextView && it.isShown && it.text.toString() == title }
        idleUntil(title) { (titleView() != null).also { if (!it) list.scrollBy(0, list.height / 2) } }
        views(titleView()!!.parent as View).first { it.isClickable }.performClick()
    }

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

            tapRow(home, "Account settings")
            AppDriver.nextActivity(AccountSettingsActivity::class.java).finish()

            // Back on the menu, Sign out ends the session as the v1 menu's does: the sign-in page opens.
            AppDriver.backTo(home)
            val logouts = AppDriver.backend.received("events/userLogout").size
            val signOuts = AppDriver.backend.requests().count { "/b2c/logout" in it }
            tapRow(home, "Sign out")
            idleUntil("the sign-out call") { AppDriver.backend.requests().count { "/b2c/logout" in it } > signOuts }
            assertTrue(AppDriver.backend.received("events/userLogout").size > logouts)
            AppDriver.nextActivity(B2CActivity::class.java)
        }
    }
}
