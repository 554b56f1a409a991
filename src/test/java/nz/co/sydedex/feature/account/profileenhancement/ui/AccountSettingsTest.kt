/*
 * Tests account settings reached from the home screen's profile menu. openSettings opens the
 * screen and waits for its marketing text. The email test first toggles marketing on the settings
 * screen itself. Then each test changes a value in a child screen and waits for the backend to
 * receive it. It returns with AppDriver.backTo and checks that the settings show the new value and
 * its notice.
 */
package nz.co.sydedex.feature.account.profileenhancement.ui

import android.view.View
import android.widget.EditText
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.backend
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.home.HomeActivity
import nz.co.selvovik.AppTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import res.R

/**
 * Account settings, opened from the profile menu, with the marketing choice, the communication email
 * and the postal address.
 */
class AccountSettingsTest : AppTest() {

    /**
     * Both tests start here. Waiting for "News and offers" means the settings have loaded before
     * any view is looked up.
     */
    private fun openSettings(home: HomeActivity): AccountSettingsActivity {
        val settings = AppDriver.openProfileEntry("Preferences", AccountSettingsActivity::class.java, home)
        idleUntil("account settings") { "News and offers" in texts(settings) }
        return settings
    }

    @Test
    fun marketingChoiceAndNewEmailReachTheBackendAndShowInTheSettings() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val settings = openSettings(home)
        assertTrue(texts(settings).containsAll(listOf("1002 345 67", "Email for bills and updates", "Bills by email")))

        // Counted before the toggle, so the wait below passes only on a body this click sent.
        val permissions = backend.received("profile/userPreferences/updateEmailPermissions").size
        settings.findViewById<View>(R.id.marketingToggle)!!.performClick()
        idleUntil("the marketing choice") { backend.received("profile/userPreferences/updateEmailPermissions").size > permissions }
        assertTrue("sendPromotionViaEmail" in backend.received("profile/userPreferences/updateEmailPermissions").last())

        idleUntil("the settings again") { settings.findViewById<View>(R.id.editEmailButton)!!.isShown }
        settings.findViewById<View>(R.id.editEmailButton)!!.performClick()
        val edit = AppDriver.nextActivity(EditAccountEmailActivity::class.java)
        val input = edit.findViewById<EditText>(R.id.editEmailInput)!!
        val submit = edit.findViewById<View>(R.id.submitButton)!!
        // A value ending in @ must leave submit disabled. This is checked before a full address is
        // typed.
        input.setText("aroha.williams@")
        assertFalse("an address without a domain can't be sent", submit.isEnabled)
        // nanoTime modulo 100000 gives a suffix from 0 to 99999. Each run then sends an address
        // unlikely to match an earlier body, so the any() wait below cannot pass on a previous
        // run's request.
        val email = "aroha.${System.nanoTime() % 100000}@example.co.nz"
        input.setText(email)
        assertTrue(submit.isEnabled)
        submit.performClick()

        idleUntil("the new email") { backend.received("profile/userPreferences/updateCommunicationEmails").any { email in it } }
        // The edit screen must have finished before backTo brings the settings forward. Only then
        // are its texts read for the new email and the notice.
        idleUntil("the email screen to close") { edit.isFinishing }
        AppDriver.backTo(settings)
        idleUntil("the new email and its notice in the settings") { texts(settings).containsAll(listOf(email, "Account email updated")) }
    }

    @Test
    fun aPostalAddressPickedFromTheSearchReachesTheBackendAndShowsInTheSettings() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val settings = openSettings(home)
        settings.findViewById<View>(R.id.postalAddressValue)!!.performClick()
        val edit = AppDriver.nextActivity(EditPostalAddressActivity::class.java)
        val input = edit.findViewById<EditText>(R.id.addressInput)!!

        // A lambda, so each call recounts the suggest requests the backend has seen so far.
        val searches = { backend.requests().count { "suggest" in it } }
        val before = searches()
        input.setText("Ri")
        // The always-true condition only idles. Example: after "Ri" the count must still equal
        // before, while "Rimu" on the next step brings suggestions.
        idleUntil("the short query") { true }
        assertTrue("two letters start no search", searches() == before)
        input.setText("Rimu")
        idleUntil("the suggestions") { "5 Rimu Road, Raglan 3225" in texts(edit) }
        AppDriver.tap(edit.window.decorView, "5 Rimu Road, Raglan 3225")
        edit.findViewById<View>(R.id.submitButton)!!.performClick()

        // The body sent is checked before the screen's closing and the settings' texts, in the
        // same order as in the email test.
        idleUntil("the new address") { backend.received("profile/updatePostalAddress").any { "2875318" in it } }
        idleUntil("the address screen to close") { edit.isFinishing }
        AppDriver.backTo(settings)
        idleUntil("the new address and its notice in the settings") { texts(settings).containsAll(listOf("5 Rimu Road, Raglan 3225", "Address updated")) }
    }
}
