package nz.co.sydedex.alravo.ui

import alravo.R.id as IdRes
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.WizardDriver
import nz.co.sydedex.alravo.brimetix.ui.AddressActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The move-house wizard, from the profile menu to the request the stand-in receives. */
class MoveHouseTest : AppTest() {

    @Test
    fun aMoveRequestReachesTheBackendWithWhatWasEntered() {
        val wizard = AppDriver.openProfileEntry("Moving house", AlraVoActivity::class.java)
        val steps = WizardDriver(wizard, IdRes.viewPager, IdRes.nextButton)
        AppDriver.idleUntil("the current address") { "14 Kowhai Street, Ponsonby, Auckland 1011" in AppDriver.texts(wizard) }

        // The customer's other property, picked from the sheet of its properties, is the one moved out of.
        AppDriver.tap(wizard.window.decorView, "14 Kowhai Street, Ponsonby, Auckland 1011")
        AppDriver.idleUntil("the property sheet") { AppDriver.dialogOf(wizard) != null }
        AppDriver.tap(AppDriver.dialogOf(wizard)!!.window!!.decorView, "27 Rimu Road, Raglan 3225")
        AppDriver.idleUntil("the other property") { "27 Rimu Road, Raglan 3225" in AppDriver.texts(wizard) }
        steps.pickDate(0, 15, 0)
        steps.next()

        // The new address through the address search, and its moving-in date.
        steps.step(1).findViewById<View>(IdRes.addressContainer)!!.performClick()
        val search = AppDriver.nextActivity(AddressActivity::class.java)
        search.findViewById<EditText>(IdRes.addressInput)!!.setText("16 Kowhai")
        AppDriver.idleUntil("the suggestions") { "16 Kowhai Street, Ponsonby, Auckland 1011" in AppDriver.texts(search) }
        assertTrue("GET /api/suggest?q=16%20Kowhai" in AppDriver.backend.requests())
        AppDriver.tap(search.window.decorView, "16 Kowhai Street, Ponsonby, Auckland 1011")
        AppDriver.idleUntil("the address to be chosen") { search.isFinishing }
        val searchShadow = shadowOf(search)
        shadowOf(wizard).receiveResult(shadowOf(wizard).nextStartedActivityForResult.intent, searchShadow.resultCode, searchShadow.resultIntent)
        AppDriver.idleUntil("the new address") { "16 Kowhai Street, Ponsonby, Auckland 1011" in AppDriver.texts(wizard) }
        steps.pickDate(1, 16, 0)
        steps.next()

        // Both energy types of the new address; no medical dependency; a dog; nothing in the way.
        steps.answer(2, "Electricity")
        for ((page, option) in listOf(2 to "Natural Gas", 3 to "No", 4 to "Yes", 5 to "No")) {
            steps.answer(page, option)
            steps.next()
        }
        // Back on the contact step returns to the question before it, the answers kept.
        wizard.onBackPressed()
        AppDriver.idleUntil("the question before") { wizard.findViewById<ViewPager>(IdRes.viewPager)!!.currentItem == 5 }
        assertFalse(wizard.isFinishing)
        steps.next()

        // Contact: the terms agreed, a new mobile number, and an email with a slip in it, which holds
        // the request back until it is put right.
        steps.contact(6, IdRes.contactAgreeToTerms, IdRes.phoneNumber, IdRes.emailAddress, IdRes.additionalMessage, "0215550199", "Keys are in the letterbox")
        steps.next()

        AppDriver.idleUntil("the request") { AppDriver.backend.received("alraVo/request").any { "Keys are in the letterbox" in it } }
        val sent = AppDriver.backend.received("alraVo/request").last { "Keys are in the letterbox" in it }
        for (part in listOf("\"movingOutAddress\":\"27 Rimu Road, Raglan 3225\"", "\"movingOutDate\":\"2027-01-15", "\"movingInAddress\":\"16 Kowhai Street, Ponsonby, Auckland 1011\"",
                "\"energyTypes\":[\"Electricity\",\"Natural Gas\"]", "\"isDogOnsite\":\"Yes\"", "\"mobileNumber\":\"0215550199\"", "\"email\":\"aroha@example.co.nz\""))
            assertTrue("$part in $sent", part in sent)
    }
}
