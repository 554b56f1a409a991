package nz.co.selvovik

import nz.co.brarora.appcommons.ui.alvirix.AlviRixActivity
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import android.widget.TextView
import java.net.URL
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The app starts, the user signs in, home greets them; the
 * onboarding slides the first time, marked as seen at the end.
 */
class SignInTest : AppTest() {

    @Test
    fun signingInOnTheSignInPageOpensHomeWithTheGreetingAndTabs() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)

        // The greeting shows while home loads (it hides once the onboarding has been seen).
        AppDriver.idleUntil("the greeting") {
            AppDriver.views(home.window.decorView).any { it is TextView && "Good" in it.text && "Aroha" in it.text }
        }
        assertTrue("Home" in AppDriver.texts(home))
        assertTrue("authorization_code" in AppDriver.backend.received("b2c/token").last())
    }

    @Test
    fun theOnboardingSlidesShowOnceAndAreMarkedSeenAtTheEnd() {
        AppDriver.startSignedIn(HomeActivity::class.java)
        val slides = AppDriver.nextActivity(AlviRixActivity::class.java)
        AppDriver.idleUntil("the first slide") { "Welcome to your new app" in AppDriver.texts(slides) }

        val next = AppDriver.views(slides.window.decorView).filterIsInstance<DrdActionButton>().single()
        AppDriver.idleUntil("the last slide to be confirmed") {
            if (!slides.isFinishing) next.performClick()
            AppDriver.backend.received("drd/allPlatforms/updateFlag").any { "eiq2OnboardingSeen" in it }
        }
    }

    /** Cancel on the sign-in page starts the page again. */
    @Test
    fun cancellingOnTheSignInPageLoadsThePageAgain() {
        val webView = AppDriver.openSignInPage()
        val page = shadowOf(webView).lastLoadedUrl
        val cancel = Regex("id=\"cancel\" href=\"([^\"]+)\"").find(URL(page.replace(" ", "%20")).readText())!!.groupValues[1].replace("&amp;", "&")
        // The cancel redirect is taken over (true), so the web view doesn't load it in place of the page.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, cancel))
    }
}
