package nz.co.sydedex.genesis.feature.login.magiclinkhandler

import android.net.Uri
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.R
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Opening a sign-in link signs the user in and opens home, or shows why it can't. */
class MagicLinkTest : AppTest() {

    @Test
    fun openingTheSignInLinkOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        AppDriver.openLink(AppDriver.backend.magicLink(app.getString(R.string.magic_link_scheme), "verifier-0123456789"))

        AppDriver.nextActivity(HomeActivity::class.java)
        assertTrue("verifier-0123456789" in AppDriver.backend.received("b2c/token").last())
    }

    /** A link that the sign-in service sends back with an error shows the error's title and message. */
    @Test
    fun aSignInLinkWithAnErrorShowsTheError() {
        val scheme = RuntimeEnvironment.getApplication().getString(R.string.magic_link_scheme)
        val handler = AppDriver.openLink("$scheme://oauth?error_description=" + Uri.encode("AADB2C90118: The user cancelled."))

        AppDriver.idleUntil("the error") { AppDriver.texts(handler).containsAll(listOf("Error", "Something went wrong. Please try again.")) }
    }

    /** A sign-in link cut short, as a mail program may wrap it, shows the error instead of closing the app. */
    @Test
    fun aSignInLinkCutShortShowsTheError() {
        val link = AppDriver.backend.magicLink(RuntimeEnvironment.getApplication().getString(R.string.magic_link_scheme), "verifier-5550177")
        val handler = AppDriver.openLink(link.substring(0, link.indexOf("state=") + 20))

        AppDriver.idleUntil("the error") { AppDriver.texts(handler).containsAll(listOf("Error", "Something went wrong. Please try again.")) }
    }
}
