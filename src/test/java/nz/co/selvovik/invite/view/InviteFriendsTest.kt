/*
 * Opens the invite-friends screen from its profile menu entry and waits until the credit text
 * shows. It then checks the other texts, taps the e-mail action and reads the intent that tap
 * starts. The subject and the link in that intent's extras must match the invite.
 */
package nz.co.selvovik.invite.view

import android.content.Intent
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The invite-friends screen from the profile menu shows the invite and shares it by e-mail. */
class InviteFriendsTest : AppTest() {

    @Test
    fun inviteShowsItsDetailsAndSharesTheLinkByEmail() {
        val invite = AppDriver.openProfileEntry("Give \$100, get \$100", InviteFriendsActivity::class.java)
        idleUntil("the invite") { "When they join, you both get a \$100 credit." in texts(invite) }
        assertTrue(texts(invite).containsAll(listOf("Give \$100, get \$100", "Share your link with friends and whānau.", "Terms and conditions")))

        AppDriver.tap(invite.window.decorView, "Invite by e-mail")
        // Robolectric returns the next started-activity intent it recorded, so this holds only if
        // the e-mail tap is that one.
        val mail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("\$100 off your power", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue("https://utility.example/refer/AROHA100" in mail.getStringExtra(Intent.EXTRA_TEXT)!!)
    }
}
