package nz.co.selvovik

import alravo.R.id as IdRes
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog

/** Steps through a wizard whose steps are the pages of the fragment pager [pager], with the next button [nextId]. */
class WizardDriver(private val wizard: FragmentActivity, private val pager: Int, private val nextId: Int) {

    fun step(page: Int): View = wizard.supportFragmentManager
        .findFragmentByTag("android:switcher:$pager:$page")!!.requireView()

    /** Picks [day] of [month] (0-based) 2027 in the date picker of the step on [page]. */
    fun pickDate(page: Int, day: Int, month: Int) {
        step(page).findViewById<View>(IdRes.dateView)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(2027, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Taps the view [id] of the step on [page] where a finger does: on it, or on the row that holds it. */
    fun tap(page: Int, id: Int) {
        var view = step(page).findViewById<View>(id)!!
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    val nextButton: View get() = wizard.findViewById(nextId)!!

    fun next() {
        AppDriver.idleUntil("the next button") { nextButton.isEnabled && nextButton.isShown }
        nextButton.performClick()
        AppDriver.idleUntil("the page change") { true }
    }

    /**
     * Fills the contact step on [page] (terms box [terms], fields [phone], [email] and [message]) with
     * [mobile] and [note]; an email with a slip in it comes first, which must hold the wizard back.
     */
    fun contact(page: Int, terms: Int, phone: Int, email: Int, message: Int, mobile: String, note: String) {
        val contact = step(page)
        AppDriver.idleUntil("the contact details") { contact.findViewById<EditText>(phone).text.isNotEmpty() }
        contact.findViewById<CheckBox>(terms).performClick()
        contact.findViewById<EditText>(phone).setText(mobile)
        contact.findViewById<EditText>(email).setText("aroha.williams@")
        AppDriver.idleUntil("the check") { true }
        assertFalse(nextButton.isEnabled)
        contact.findViewById<EditText>(email).setText("aroha@example.co.nz")
        contact.findViewById<EditText>(message).setText(note)
    }

    /** Taps the [index]th option [title] of the question on [page]. */
    fun answer(page: Int, title: String, index: Int = 0) {
        AppDriver.idleUntil("the option $title") { AppDriver.views(step(page)).count { it.tag == title } > index }
        AppDriver.views(step(page)).filter { it.tag == title }[index].performClick()
    }
}
