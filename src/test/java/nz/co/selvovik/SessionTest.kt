/*
 * Signs in, waits for home's drd/navigation request so home has loaded, then changes the test
 * backend's state and opens the profile tab to make the app call it again. One test expires the
 * access tokens and waits for a token refresh and the calls after it. The other sets an outage
 * status and expects the maintenance activity with its message. After each test, pass or fail, the
 * status is set back so the next test does not start in an outage.
 */
package nz.co.selvovik

import nz.co.brarora.appcommons.base.SingleFragmentActivity
import nz.co.selvovik.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test

/** The session's token is refreshed after it expires; an outage shows the maintenance screen. */
class SessionTest : AppTest() {

    @After
    fun normalStatus() {
        AppDriver.backend.setSystemStatus("")
    }

    private fun signedInHome(): HomeActivity = AppDriver.startSignedIn(HomeActivity::class.java).also {
        AppDriver.idleUntil("home to load") { AppDriver.backend.requests().any { "drd/navigation" in it } }
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallGoesThrough() {
        val home = signedInHome()
        AppDriver.backend.expireAccessTokens()
        // The later wait needs at least two new /api/ calls past this count, so 10 here means it
        // waits for 12 or more.
        val apiRequests = AppDriver.backend.requests().count { "/api/" in it }

        AppDriver.openTab(home, HomeActivity.Launcher.Tab.PROFILE)

        // Only the newest token request is checked; the sign-in request made earlier carries no
        // refresh_token.
        AppDriver.idleUntil("the token refresh") { AppDriver.backend.received("b2c/token").last().contains("refresh_token") }
        AppDriver.idleUntil("the call after the refresh") { AppDriver.backend.requests().count { "/api/" in it } > apiRequests + 1 }
    }

    @Test
    fun anOutageOpensTheMaintenanceScreenWithItsMessage() {
        val home = signedInHome()
        AppDriver.backend.setSystemStatusExample("outage")

        AppDriver.openTab(home, HomeActivity.Launcher.Tab.PROFILE)

        val maintenance = AppDriver.nextActivity(SingleFragmentActivity::class.java)
        AppDriver.idleUntil("the outage message") { "We're doing some maintenance" in AppDriver.texts(maintenance) }
        assertTrue(AppDriver.texts(maintenance).any { "unavailable until 6am" in it })
    }
}
