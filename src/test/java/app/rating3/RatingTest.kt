package app.rating3

import android.app.AlertDialog
import android.content.DialogInterface
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.backend
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.home.HomeActivity
import nz.co.selvovik.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Once home has started, the app-rating prompt asks with the backend's words, and "no" closes it. */
class RatingTest : AppTest() {

    @Test
    fun theRatingPromptAsksAfterTheStartAndCloses() {
        // Before the onboarding has been seen, the start shows its slides instead; when they can't
        // be loaded, the start ends at the prompt as it does afterwards.
        if ("\"eiq2OnboardingSeen\":false" in backend.read("GET drd/initialize")!!)
            backend.failNext("GET drd/alviRix", 500, "/error/unavailable", "The slides are not available.")
        AppDriver.startSignedIn(HomeActivity::class.java)

        idleUntil("the rating prompt") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.isShowing == true }
        val prompt = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Enjoying the app?", shadowOf(prompt).title.toString())
        assertEquals("Tell us what you think with a quick rating on Google Play.", shadowOf(prompt).message.toString())

        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil("the prompt to close") { true }
        assertFalse(prompt.isShowing)
    }
}
