package nz.co.sydedex.homemoveredesign.ui

import alravo.R.id as IdRes
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.eldevo.AlraVoDoneFragment
import app.navigation.NavigationController
import app.popup.PopupDialogFragment
import brimetix.BrimeTixDialog
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.WizardDriver
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The redesigned move-house wizard, started as home's move-house entries and its promotion start it. */
class MoveHouseRDTest : AppTest() {

    @Test
    fun aMoveWithAPlanReachesTheBackendWithWhatWasEntered() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val offersBefore = AppDriver.backend.received("offer/alraVo").size
        (home.reloadListener as NavigationController).getPageCount(home.supportFragmentManager.fragments.first())
        val wizard = AppDriver.nextActivity(AlraVoRDActivity::class.java)
        val steps = WizardDriver(wizard, IdRes.view_pager, IdRes.continue_button)
        AppDriver.idleUntil("the current address") { "14 Kowhai Street, Ponsonby, Auckland 1011" in AppDriver.texts(wizard) }
        steps.pickDate(0, 15, 0)
        steps.next()

        // The new address, typed into the address finder and picked from its suggestions, and the
        // moving-in date.
        steps.tap(1, IdRes.addressView)
        AppDriver.idleUntil("the address finder") { wizard.supportFragmentManager.findFragmentByTag(BrimeTixDialog.TAG)?.isResumed == true }
        val finder = wizard.supportFragmentManager.findFragmentByTag(BrimeTixDialog.TAG)!!.requireView()
        val suggestions = finder.findViewById<View>(IdRes.suggestionsView)
        finder.findViewById<EditText>(IdRes.addressInput).setText("102 Cuba")
        AppDriver.idleUntil("the suggestions") { AppDriver.views(suggestions).any { it is TextView && it.text.toString() == "102 Cuba Street, Te Aro, Wellington 6011" } }
        assertTrue("GET /api/suggest?q=102%20Cuba" in AppDriver.backend.requests())
        AppDriver.tap(suggestions, "102 Cuba Street, Te Aro, Wellington 6011")
        AppDriver.idleUntil("the new address") { "102 Cuba Street, Te Aro, Wellington 6011" in AppDriver.texts(wizard) }
        steps.pickDate(1, 16, 0)
        steps.next()

        // Both energy types, then the fixed term plan with its dual fuel offer from the stand-in.
        steps.answer(2, "Electricity")
        steps.answer(2, "Natural Gas")
        steps.next()
        AppDriver.idleUntil("the offers") { AppDriver.backend.received("offer/alraVo").size > offersBefore }
        // The offers are asked for by the new address's electricity and gas ICPs.
        val offerRequest = AppDriver.backend.received("offer/alraVo").last()
        for (icp in listOf("0000400512NR4A1", "1001400512QT2B7")) assertTrue("$icp in $offerRequest", "\"ICPIdentifier\":\"$icp\"" in offerRequest)
        steps.answer(3, "Fixed term")
        steps.next()

        // No medical dependency, a dog, nothing in the way.
        steps.answer(4, "No", 0)
        steps.answer(4, "Yes", 1)
        steps.answer(4, "No", 2)
        steps.next()

        // Contact, after the user has left the app and come back: a new mobile number and an email
        // with a slip in it, which holds the request back until it is put right.
        AppDriver.backTo(wizard)
        steps.contact(5, IdRes.termsCheckbox, IdRes.phoneNumberInput, IdRes.emailAddressInput, IdRes.additionalMessageInput, "0215550177", "Gate code 4321")
        AppDriver.idleUntil("the submit button") { steps.nextButton.isEnabled && steps.nextButton.isShown }
        steps.nextButton.performClick()

        // The request goes out on a network thread, so the main looper is left alone meanwhile.
        val end = System.currentTimeMillis() + 15_000
        while (AppDriver.backend.received("alraVo/request").none { "Gate code 4321" in it } && System.currentTimeMillis() < end)
            Thread.sleep(20)
        val sent = AppDriver.backend.received("alraVo/request").last { "Gate code 4321" in it }
        for (part in listOf("\"movingOutDate\":\"2027-01-15", "\"movingInAddress\":\"102 Cuba Street, Te Aro, Wellington 6011\"", "\"movingInDate\":\"2027-01-16",
                "\"energyTypes\":[\"Electricity\",\"Natural Gas\"]", "\"isDogOnsite\":\"Yes\"", "\"mobileNumber\":\"0215550177\"", "\"email\":\"aroha@example.co.nz\"",
                "\"code\":\"MOVE-DF-300\""))
            assertTrue("$part in $sent", part in sent)

        // The stand-in's answer is read as the move's state: the wizard moves on to its done page
        // rather than its error sheet, and the page shows the move as the stand-in kept it.
        AppDriver.idleUntil("the done page") { wizard.supportFragmentManager.findFragmentByTag("android:switcher:${IdRes.view_pager}:6")?.isResumed == true }
        assertTrue(wizard.supportFragmentManager.findFragmentByTag("donation_error_bottom_sheet") == null)
        val done = steps.step(6)
        AppDriver.idleUntil("the done page's text") { done.findViewById<TextView>(IdRes.home_move_done_title).text == "You're all set" }
        assertTrue(Regex("Reference number: MH-\\d+").matches(done.findViewById<TextView>(IdRes.home_move_done_reference_number).text))
        assertEquals("Check your email for the confirmation.\n\nQuestions? Call 0800 555 010.",
            done.findViewById<TextView>(IdRes.home_move_done_description).text.toString())
    }

    /**
     * A move from a fixed-term property leaves out the plan step; when the wizard is opened again
     * where the user left it, its last step is still the done page.
     */
    @Test
    fun aMoveFromAFixedTermPropertyStillEndsOnTheDonePageWhenTakenUpAgain() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val openWizard = {
            (home.reloadListener as NavigationController).getPageCount(home.supportFragmentManager.fragments.first())
            AppDriver.nextActivity(AlraVoRDActivity::class.java)
        }
        val left = openWizard()
        val steps = WizardDriver(left, IdRes.view_pager, IdRes.continue_button)
        AppDriver.idleUntil("the properties") { "27 Rimu Road, Raglan 3225" in AppDriver.texts(left) }
        AppDriver.tap(steps.step(0), "27 Rimu Road, Raglan 3225")
        steps.pickDate(0, 20, 1)
        steps.next()
        left.finish()

        val wizard = openWizard()
        AppDriver.idleUntil("the second of five steps") { "Step 2 of 5" in AppDriver.texts(wizard) }
        val pager = wizard.findViewById<ViewPager>(IdRes.view_pager)
        pager.currentItem = pager.adapter!!.count - 1
        AppDriver.idleUntil("the done page") { wizard.supportFragmentManager.fragments.any { it is AlraVoDoneFragment && it.isResumed } }
    }

    /** The products tab shows the move-house promotion from the stand-in; its popup's OK starts the redesigned wizard. */
    @Test
    fun theProductsTabsMovePromotionStartsTheWizard() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.openTab(home, HomeActivity.Launcher.Tab.PRODUCTS)
        AppDriver.idleUntil("the promotion") { "Moving house? Take us with you" in AppDriver.texts(home) }
        assertTrue("GET /api/widgets/alraVoPromotion" in AppDriver.backend.requests())

        AppDriver.tap(home.window.decorView, "Moving house? Take us with you")
        AppDriver.idleUntil("the promotion's popup") { home.supportFragmentManager.fragments.any { it is PopupDialogFragment && it.isResumed } }
        home.supportFragmentManager.fragments.filterIsInstance<PopupDialogFragment>().single().requireView().findViewById<View>(IdRes.ok_button).performClick()
        AppDriver.nextActivity(AlraVoRDActivity::class.java)

        // The popup, open when home is recreated (the device turned), is restored without a crash.
        AppDriver.tap(home.window.decorView, "Moving house? Take us with you")
        AppDriver.idleUntil("the popup again") { home.supportFragmentManager.fragments.any { it is PopupDialogFragment && it.isResumed } }
        home.recreate()
        AppDriver.idleUntil("home again") { true }
    }
}
