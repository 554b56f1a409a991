package nz.co.sydedex.feature.account.feedback.view

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import java.time.Duration
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.R

/** Job 66: feedback written on the screen the profile menu opens reaches the backend. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest : AppTest() {

    @Test
    fun feedbackSentFromTheProfileMenuReachesTheBackend() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.openProfileEntry(home, "Send feedback")
        val feedback = AppDriver.nextActivity(FeedbackActivity::class.java)
        AppDriver.idleUntil("the feedback form") { "Something's not working" in AppDriver.texts(feedback) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        AppDriver.tap(feedback.window.decorView, "Something's not working")
        AppDriver.tap(feedback.window.decorView, "Call me")
        feedback.findViewById<EditText>(R.id.feedback_edit_text)!!.setText("The usage graph is great")
        // The send button's tap goes to the button inside it.
        AppDriver.views(feedback.findViewById<View>(R.id.feedback_send_button)!!).filterIsInstance<Button>().single().performClick()

        AppDriver.idleUntil("the confirmation") { AppDriver.backend.received("feedback").any { "usage graph" in it } }
        val sent = AppDriver.backend.received("feedback").last()
        assertTrue(sent, "\"3\"" in sent && "\"phone\"" in sent)
    }
}
