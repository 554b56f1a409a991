/*
 * Drives the feedback screen opened from the profile menu: it picks a topic and a way to be
 * contacted, types a message, makes the backend fail the first send, then sends again and checks
 * the last body received.
 */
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

/** Feedback written on the screen the profile menu opens reaches the backend; a failed send says so. */
class FeedbackTest : AppTest() {

    @Test
    fun feedbackSentFromTheProfileMenuReachesTheBackend() {
        val feedback = AppDriver.openProfileEntry("Send feedback", FeedbackActivity::class.java)
        AppDriver.idleUntil("the feedback form") { "Something's not working" in AppDriver.texts(feedback) }
        // Runs 200 ms more of main-looper time once the form's text is up, so that work posted
        // after it has run before the taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        AppDriver.tap(feedback.window.decorView, "Something's not working")
        AppDriver.tap(feedback.window.decorView, "Call me")
        feedback.findViewById<EditText>(R.id.feedback_edit_text)!!.setText("The usage graph is great")
        // The send button's tap goes to the button inside it.
        val send = AppDriver.views(feedback.findViewById<View>(R.id.feedback_send_button)!!).filterIsInstance<Button>().single()
        val before = AppDriver.backend.received("feedback").size
        // Only the next POST to feedback fails, with status 500, so the first click must show the
        // failure message and the second click goes through.
        AppDriver.backend.failNext("POST feedback", 500, "/error/unavailable", "Feedback can't be taken now.")
        send.performClick()
        AppDriver.idleUntil("the failure message") { "Sorry, something went wrong. Please try again." in AppDriver.texts(feedback) }

        send.performClick()
        // Two more bodies than before are expected because the failed send is counted as received
        // as well as the retry.
        AppDriver.idleUntil("the confirmation") { AppDriver.backend.received("feedback").size == before + 2 }
        val sent = AppDriver.backend.received("feedback").last()
        // The body is passed as the assertion message, so a failure prints what was sent.
        assertTrue(sent, "\"3\"" in sent && "\"phone\"" in sent)
    }
}
