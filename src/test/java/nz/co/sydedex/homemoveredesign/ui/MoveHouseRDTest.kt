package nz.co.sydedex.homemoveredesign.ui

import alravo.R.id as IdRes
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.navigation.NavigationController
import brimetix.BrimeTixDialog
import nz.co.selvovik.AppDriver
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.homemoveredesign.brimetix.domain.model.RDAddress
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 64: the redesigned move-house wizard, started as home's move-house entries start it. */
@RunWith(RobolectricTestRunner::class)
class MoveHouseRDTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            AppDriver.backend
        }
    }

    private lateinit var wizard: AlraVoRDActivity

    private fun step(page: Int): View = wizard.supportFragmentManager
        .findFragmentByTag("android:switcher:${IdRes.view_pager}:$page")!!.requireView()

    private fun pickDate(page: Int, day: Int, month: Int) {
        step(page).findViewById<View>(IdRes.dateView)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(2027, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private val nextButton get() = wizard.findViewById<View>(IdRes.continue_button)!!

    private fun next() {
        AppDriver.idleUntil("the next button") { nextButton.isEnabled && nextButton.isShown }
        nextButton.performClick()
        AppDriver.idleUntil("the page change") { true }
    }

    private fun answer(page: Int, title: String, index: Int = 0) {
        AppDriver.idleUntil("the option $title") { AppDriver.views(step(page)).count { it.tag == title } > index }
        AppDriver.views(step(page)).filter { it.tag == title }[index].performClick()
    }

    @Test
    fun aMoveWithAPlanReachesTheBackendWithWhatWasEntered() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val offersBefore = AppDriver.backend.received("offer/alraVo").size
        (home.reloadListener as NavigationController).getPageCount(home.supportFragmentManager.fragments.first())
        wizard = AppDriver.nextActivity(AlraVoRDActivity::class.java)
        AppDriver.idleUntil("the current address") { "14 Kowhai Street, Ponsonby, Auckland 1011" in AppDriver.texts(wizard) }
        pickDate(0, 15, 0)
        next()

        // The new address as the address finder hands it back, and the moving-in date.
        step(1).findViewById<View>(IdRes.singleAddressContainer)!!.performClick()
        AppDriver.idleUntil("the address finder") { wizard.supportFragmentManager.findFragmentByTag(BrimeTixDialog.TAG)?.isResumed == true }
        val finder = wizard.supportFragmentManager.findFragmentByTag(BrimeTixDialog.TAG)!!
        finder.targetFragment!!.onActivityResult(45654, 36423, Intent().putExtra("address_suggestion",
            RDAddress(id = "DP-77", fullAddress = "16 Kowhai Street, Ponsonby, Auckland 1011", energyTypesAvailable = listOf("electricity", "naturalGas"),
                energyTypesSelected = listOf("electricity"), isRegistryMatch = true, icpIdentifier = "0001234999UN8A2")))
        AppDriver.idleUntil("the new address") { "16 Kowhai Street, Ponsonby, Auckland 1011" in AppDriver.texts(wizard) }
        pickDate(1, 16, 0)
        next()

        // Both energy types, then the flexible plan with its dual fuel offer from the stand-in.
        answer(2, "Natural Gas")
        next()
        AppDriver.idleUntil("the offers") { AppDriver.backend.received("offer/alraVo").size > offersBefore }
        answer(3, "Flexible")
        next()

        // No medical dependency, a dog, nothing in the way.
        answer(4, "No", 0)
        answer(4, "Yes", 1)
        answer(4, "No", 2)
        next()

        // Contact: a new mobile number and an email with a slip in it, which holds the request
        // back until it is put right.
        val contact = step(5)
        AppDriver.idleUntil("the contact details") { contact.findViewById<EditText>(IdRes.phoneNumberInput).text.isNotEmpty() }
        contact.findViewById<CheckBox>(IdRes.termsCheckbox).performClick()
        contact.findViewById<EditText>(IdRes.phoneNumberInput).setText("0215550177")
        contact.findViewById<EditText>(IdRes.emailAddressInput).setText("aroha.williams@")
        AppDriver.idleUntil("the check") { true }
        assertFalse(nextButton.isEnabled)
        contact.findViewById<EditText>(IdRes.emailAddressInput).setText("aroha@example.co.nz")
        contact.findViewById<EditText>(IdRes.additionalMessageInput).setText("Gate code 4321")
        AppDriver.idleUntil("the submit button") { nextButton.isEnabled && nextButton.isShown }
        nextButton.performClick()

        // The request goes out on a network thread, so the main looper is left alone meanwhile.
        val end = System.currentTimeMillis() + 15_000
        while (AppDriver.backend.received("alraVo/request").none { "Gate code 4321" in it } && System.currentTimeMillis() < end)
            Thread.sleep(20)
        val sent = AppDriver.backend.received("alraVo/request").last { "Gate code 4321" in it }
        for (part in listOf("\"movingOutDate\":\"2027-01-15", "\"movingInAddress\":\"16 Kowhai Street, Ponsonby, Auckland 1011\"", "\"movingInDate\":\"2027-01-16",
                "\"energyTypes\":[\"Electricity\",\"Natural Gas\"]", "\"isDogOnsite\":\"Yes\"", "\"mobileNumber\":\"0215550177\"", "\"email\":\"aroha@example.co.nz\"",
                "\"code\":\"MOVE-DF-100\""))
            assertTrue("$part in $sent", part in sent)

        // The stand-in's answer is read as the move's state: the wizard moves on to its done page
        // rather than its error sheet.
        AppDriver.idleUntil("the done page") { wizard.supportFragmentManager.findFragmentByTag("android:switcher:${IdRes.view_pager}:6")?.isResumed == true }
        assertTrue(wizard.supportFragmentManager.findFragmentByTag("donation_error_bottom_sheet") == null)
    }
}
