package nz.co.sydedex.feature.account.feedback.view

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import java.time.Duration
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import res.R

/** Job 66: feedback written on the screen the profile menu opens reaches the backend. */
class FeedbackTest : AppTest() {

    @Test
    fun feedbackSentFromTheProfileMenuReachesTheBackend() {
        val feedback = AppDriver.openProfileEntry("Send feedback", FeedbackActivity::class.java)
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
