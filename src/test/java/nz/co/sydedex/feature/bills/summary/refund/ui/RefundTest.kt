/*
 * Requests a refund on the second account. It opens the bills tab and waits for the refund button.
 * It enters an amount and a short bank number, which the form rejects without sending. Then it
 * enters a full number, which reaches refund/create. Last, it checks that the result sheet
 * survives the screen being recreated.
 */
package nz.co.sydedex.feature.bills.summary.refund.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.R
import nz.co.selvovik.AppTest
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The in-credit account's refund button opens the refund form; what is entered reaches the stand-in. */
class RefundTest : AppTest() {

    @Test
    fun refundToABankAccountIsRequested() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.onSecondAccount(home) {
            AppDriver.openTab(home, HomeActivity.Launcher.Tab.BILLS)
            idleUntil("the refund button") { home.findViewById<View>(R.id.bill_summary_request_refund_button)?.isShown == true }
            home.findViewById<View>(R.id.bill_summary_request_refund_button).performClick()

            // RequestRefundActivity is looked up by name in this test's package, so the cast to
            // Class<Activity> is unchecked and its warning suppressed. The result is used as an
            // AppCompatActivity for its fragment manager.
            @Suppress("UNCHECKED_CAST")
            val refund = AppDriver.nextActivity(Class.forName(RefundTest::class.java.`package`!!.name + ".RequestRefundActivity") as Class<Activity>) as AppCompatActivity
            idleUntil("the refund setup") { "You can get back up to $32.50" in texts(refund) }
            // Counted before any submit, so the first submit can be shown to send nothing and the
            // second to send exactly one body.
            val sent = AppDriver.backend.received("refund/create").size
            refund.findViewById<EditText>(R.id.refundAmountEdit).setText("20.00")
            refund.findViewById<EditText>(R.id.refundBankAccountNumberEdit).setText("12-3456-123")
            refund.findViewById<EditText>(R.id.refundBankAccountNameEdit).setText("A Williams")
            refund.findViewById<View>(R.id.refundSubmitButton).performClick()
            // 12-3456-123 is shorter than the full number used below. The form shows the number's
            // error, and the received count must stay at sent.
            idleUntil("the number's error") { refund.findViewById<View>(R.id.refundBankAccountNumberError).isShown }
            assertEquals(sent, AppDriver.backend.received("refund/create").size)

            refund.findViewById<EditText>(R.id.refundBankAccountNumberEdit).setText("12-3456-1234567-12")
            refund.findViewById<View>(R.id.refundSubmitButton).performClick()
            // Exactly one body more than sent, the one from the second submit.
            idleUntil("the refund request") { AppDriver.backend.received("refund/create").size == sent + 1 }
            val body = AppDriver.backend.received("refund/create").last()
            // All three entered values must appear in the body, which is also the failure message.
            assertTrue(body, listOf("20.00", "12-3456-1234567-12", "A Williams").all { it in body })

            // Waits until the fragment tagged bottom_sheet is a RefundResultDialog, so the cast
            // and dialog lookup below find it.
            idleUntil("the result sheet") { refund.supportFragmentManager.findFragmentByTag("bottom_sheet") is RefundResultDialog }
            val sheet = (refund.supportFragmentManager.findFragmentByTag("bottom_sheet") as DialogFragment).dialog!!.window!!.decorView
            assertEquals("Refund requested", sheet.findViewById<TextView>(R.id.refundResultTitle).text.toString())

            // The result, open when the screen is recreated (the device turned), is restored without a crash.
            refund.recreate()
            // No value is checked after recreate. The test passes if idling the rebuilt screen
            // throws nothing.
            idleUntil("the screen again") { true }
        }
    }
}
