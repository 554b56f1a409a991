package nz.co.selvovik

import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 1, 2, 8, 9, 13 and 14: the app starts, the user signs in, home greets them. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            AppDriver.backend
        }
    }

    @Test
    fun signingInOnTheSignInPageOpensHomeWithTheGreetingAndTabs() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)

        AppDriver.idleUntil("the greeting") { AppDriver.texts(home).any { "Aroha" in it } }
        assertTrue("Home" in AppDriver.texts(home))
        assertTrue("authorization_code" in AppDriver.backend.received("b2c/token").last())
    }
}
