package nz.co.sydedex.alravo.ui

import alravo.R.id as IdRes
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.alravo.brimetix.ui.AddressActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 65: the address search of the move-house wizard, opened from the profile menu. */
@RunWith(RobolectricTestRunner::class)
class AlraVoTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            AppDriver.backend
        }
    }

    private lateinit var wizard: AlraVoActivity

    private fun step(page: Int): View = wizard.supportFragmentManager
        .findFragmentByTag("android:switcher:${IdRes.viewPager}:$page")!!.requireView()

    private fun pickDate(page: Int, day: Int, month: Int) {
        step(page).findViewById<View>(IdRes.dateView)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(2027, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun next() {
        val button = wizard.findViewById<View>(IdRes.nextButton)!!
        AppDriver.idleUntil("the next button") { button.isEnabled && button.isShown }
        button.performClick()
        AppDriver.idleUntil("the page change") { true }
    }

    /** Home, profile menu "Moving house", a moving-out date, then the new address's search. */
    private fun openNewAddressSearch(): AddressActivity {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.openProfileEntry(home, "Moving house")
        wizard = AppDriver.nextActivity(AlraVoActivity::class.java)
        AppDriver.idleUntil("the current address") { "14 Kowhai Street, Ponsonby, Auckland 1011" in AppDriver.texts(wizard) }
        pickDate(0, 15, 0)
        next()
        step(1).findViewById<View>(IdRes.addressContainer)!!.performClick()
        val search = AppDriver.nextActivity(AddressActivity::class.java)
        search.findViewById<EditText>(IdRes.addressInput)!!.setText("16 Kowhai")
        AppDriver.idleUntil("the suggestions") { "16 Kowhai Street, Ponsonby, Auckland 1011" in AppDriver.texts(search) }
        return search
    }

    @Test
    fun addressSearchShowsTheBackendsSuggestions() {
        openNewAddressSearch()
        assertTrue("GET /api/suggest?q=16%20Kowhai" in AppDriver.backend.requests())
    }
}
