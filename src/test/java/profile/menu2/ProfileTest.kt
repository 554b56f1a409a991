/*
 * Tests the profile tab's menu and the my details screen reached from it, starting each test from
 * home on the profile tab. tapEntry and menuTexts work on the tab's single RecyclerView, scrolling
 * it in half-height steps because its rows only exist as views while they are on screen. Backend
 * request and body counts are taken before each action, and the checks look for growth past them
 * rather than for absolute totals. openMyDetails accepts either the original or the edited mobile
 * number, so it serves both before and after an edit.
 */
package profile.menu2

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.R
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.feature.account.mydetails.ui.EditProfileActivity
import nz.co.sydedex.feature.account.mydetails.ui.UserProfileActivity
import nz.co.sydedex.genesis.feature.login.b2c.ui.B2CActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The profile tab's menu, my details with a phone number, deleting the login, and sign out. */
class ProfileTest : AppTest() {

    private fun openProfileTab() = AppDriver.startOnTab(HomeActivity.Launcher.Tab.PROFILE, "Account details")

    /** Scrolls the list of [screen] (on home, its profile tab's list) down to [title] and taps it. */
    private fun tapEntry(screen: Activity, title: String) {
        // On home the search is kept to the profile tab fragment's view, found by the tab's key;
        // any other Activity, or home without that fragment, falls back to the whole window's
        // decor view.
        val root = (screen as? HomeActivity)?.supportFragmentManager?.findFragmentByTag(HomeActivity.Launcher.Tab.PROFILE.key)?.requireView() ?: screen.window.decorView
        // single() throws if the root holds no RecyclerView or more than one.
        val list = AppDriver.views(root).filterIsInstance<RecyclerView>().single()
        // The title is looked for in the list alone: home shows other views with the same words (the account sheet's Sign out).
        fun shown() = AppDriver.views(list).any { it is TextView && it.isShown && it.text.toString() == title }
        // Each failed check scrolls the list by half its height before the next poll, so a title
        // further down is brought into view; also returns the check's result unchanged.
        AppDriver.idleUntil(title) { shown().also { if (!it) list.scrollBy(0, list.height / 2) } }
        AppDriver.tap(list, title)
    }

    /**
     * Texts are gathered from the whole of home into a set at each scroll step, because rows that
     * scroll out of view stop being readable. If the list already fits on screen,
     * canScrollVertically(1) is false and only the first gathering is made.
     */
    private fun menuTexts(home: HomeActivity): Set<String> {
        val list = AppDriver.views(home.supportFragmentManager.findFragmentByTag(HomeActivity.Launcher.Tab.PROFILE.key)!!.requireView()).filterIsInstance<RecyclerView>().single()
        val seen = AppDriver.texts(home).toMutableSet()
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.height / 2)
            // The condition is always true, so this call gives no check; it is there for the wait
            // it makes between scrolling and reading the texts again.
            AppDriver.idleUntil("the menu to scroll") { true }
            seen += AppDriver.texts(home)
        }
        return seen
    }

    @Test
    fun profileMenuListsItsEntries() {
        val home = openProfileTab()

        val shown = menuTexts(home)
        listOf("Aroha Williams", "My Details", "Account details", "Preferences", "Payment options", "Payment history",
            "Moving house", "Send a meter read", "Give \$100, get \$100", "Help", "Send feedback", "About", "Sign out")
            .forEach { assertTrue("$it in $shown", it in shown) }
    }

    @Test
    fun signingOutFromTheProfileMenuEndsTheSessionAndOpensTheSignInPage() {
        val home = openProfileTab()

        // Two different counts are taken: logout event bodies, and request lines that contain the
        // B2C logout path.
        val logouts = AppDriver.backend.received("events/userLogout").size
        val signOuts = AppDriver.backend.requests().count { "/b2c/logout" in it }
        tapEntry(home, "Sign out")

        // The event count is only checked once the sign-out request is seen.
        AppDriver.idleUntil("the sign-out call") { AppDriver.backend.requests().count { "/b2c/logout" in it } > signOuts }
        assertTrue(AppDriver.backend.received("events/userLogout").size > logouts)
        // The session ends: the sign-in page opens.
        AppDriver.nextActivity(B2CActivity::class.java)
    }

    /** Opens my details from [home]'s profile menu once its mobile number shows, as first kept or as edited. */
    private fun openMyDetails(home: HomeActivity): UserProfileActivity {
        tapEntry(home, "My Details")
        val details = AppDriver.nextActivity(UserProfileActivity::class.java)
        // Either number counts: "021 555 0142" before an edit, "+64215550177" after the edit test
        // saves one.
        AppDriver.idleUntil("my details") { "021 555 0142" in AppDriver.texts(details) || "+64215550177" in AppDriver.texts(details) }
        return details
    }

    @Test
    fun deletingTheLoginFromMyDetailsReachesTheBackendAndOpensTheSignInPage() {
        val details = openMyDetails(openProfileTab())
        val deletes = AppDriver.backend.received("profile/login").size

        // Cancelling the question deletes nothing.
        tapEntry(details, "Delete my login")
        // getShownDialogs keeps dialogs shown earlier, so the last AlertDialog is the one this tap
        // just opened.
        val question = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals("Deleting your login signs you out and removes your access to My details and your dashboard. Your energy account stays open.",
            question.findViewById<TextView>(android.R.id.message)!!.text.toString())
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppDriver.idleUntil("the dialog to close") { true }
        // An unchanged count shows that cancelling sent no delete.
        assertEquals(deletes, AppDriver.backend.received("profile/login").size)

        tapEntry(details, "Delete my login")
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        AppDriver.idleUntil("the delete call") { AppDriver.backend.received("profile/login").size > deletes }
        AppDriver.nextActivity(B2CActivity::class.java)
    }

    @Test
    fun editingTheMobileNumberInMyDetailsReachesTheBackendAndShowsAfterwards() {
        val home = openProfileTab()
        val details = openMyDetails(home)

        // The "Mobile" label's parent is taken as the row, so the button found next is the mobile
        // number's own edit button rather than another row's.
        val mobileRow = AppDriver.views(details.window.decorView).first { it is TextView && it.text == "Mobile" }.parent as View
        mobileRow.findViewById<View>(R.id.button)!!.performClick()
        val edit = AppDriver.nextActivity(EditProfileActivity::class.java)
        edit.findViewById<View>(R.id.prefix_layout)!!.performClick()
        AppDriver.idleUntil("the prefix list") { true }
        // Prefix 021 with the number typed below gives the "+64215550177" checked in the saved
        // body.
        edit.findViewById<Spinner>(R.id.area_code_spinner)!!.setSelection(1, false) // 021
        AppDriver.idleUntil("the prefix") { true }
        edit.findViewById<EditText>(R.id.phone_number_input)!!.setText("5550177")
        edit.findViewById<View>(R.id.update_button)!!.performClick()

        AppDriver.idleUntil("the saved number") { AppDriver.backend.received("profile/user").isNotEmpty() }
        assertTrue("+64215550177" in AppDriver.backend.received("profile/user").last())
        AppDriver.idleUntil("the edit screen to close") { edit.isFinishing }
        // My details is closed so that the reopened screen is a new one showing the number as
        // loaded again.
        details.finish()
        val again = openMyDetails(home)
        AppDriver.idleUntil("the new number") { "+64215550177" in AppDriver.texts(again) }
    }
}
