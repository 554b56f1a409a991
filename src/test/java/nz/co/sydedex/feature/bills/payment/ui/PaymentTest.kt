package nz.co.sydedex.feature.bills.payment.ui

import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.views
import nz.co.selvovik.AppTest
import nz.co.selvovik.R
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import androidx.appcompat.app.AlertDialog

/** Pay from the bills tab, on the Payment Express page, then save the card. */
class PaymentTest : AppTest() {

    companion object {
        /**
         * Pays [amount], typed key by key in place of the amount offered, from the bills tab of
         * [home] with the hosted page's card form [card], the payment screen having first offered
         * [due] (when given), and says yes to keeping the card when asked; returns the payment
         * page's address.
         */
        fun payBill(home: HomeActivity, amount: String, card: String, due: String? = null): String {
            home.findViewById<View>(R.id.currentBillPaymentButton).performClick()
            val payment = AppDriver.nextActivity(PaymentActivity::class.java)
            val amountEdit = payment.findViewById<EditText>(R.id.payment_edit_text_amount)
            idleUntil("the amount due") { amountEdit.text.isNotEmpty() && (due == null || amountEdit.text.toString() == due) }
            // Each key goes in where the cursor stands, once the fee for the keys before it has come back.
            val feeLoading = payment.findViewById<View>(R.id.payment_progress_calculate_fee)
            amountEdit.setText("")
            for (key in amount) {
                idleUntil("the fee for ${amountEdit.text}") { !feeLoading.isShown }
                amountEdit.text.insert(amountEdit.selectionStart, key.toString())
            }
            idleUntil("the fee for $amount") { !feeLoading.isShown }
            assertEquals(amount, amountEdit.text.toString())
            val total = { id: Int -> payment.findViewById<TextView>(id).text.toString() }
            assertEquals(amount.toBigDecimal().setScale(2).toPlainString(), total(R.id.payment_text_total_whole) + total(R.id.payment_text_total_decimal))
            val pay = views(payment.findViewById(R.id.payment_btn_pay)).filterIsInstance<Button>().single()
            idleUntil("pay enabled") { pay.isEnabled }
            pay.performClick()

            idleUntil("the payment page") { payment.findViewById<WebView>(R.id.web_view)?.let { shadowOf(it).lastLoadedUrl } != null }
            assertTrue(AppDriver.backend.received("payment/requestPaymentUrl").last().contains("\"amount\":\"$amount\""))
            val webView = payment.findViewById<WebView>(R.id.web_view)
            val page = shadowOf(webView).lastLoadedUrl
            val redirect = AppDriver.submitPaymentPage(webView, card)
            assertTrue(redirect, redirect.contains("success"))

            // A card kept earlier in the run may have paid, and then no question is asked.
            idleUntil("the save-card question") { AppDriver.dialogOf(payment) != null || payment.isFinishing }
            (AppDriver.dialogOf(payment) as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            idleUntil("the payment screen to close") { payment.isFinishing }
            return page
        }
    }

    /** An amount with cents, typed, is the amount charged on the hosted page; the card is then kept. */
    @Test
    fun billIsPaidOnTheHostedPageAndTheCardSaved() {
        val home = AppDriver.startOnTab(HomeActivity.Launcher.Tab.BILLS, "Prompt payment discount")
        val saved = AppDriver.backend.received("savedCard").size
        val page = payBill(home, "87.65", "cardNumber=4111111111111111&cardHolder=A+Williams&expiry=12%2F30&cvc=123&action=pay", due = "214.37")
        idleUntil("the card saved") { AppDriver.backend.received("savedCard").size == saved + 1 }
        assertTrue(AppDriver.backend.received("savedCard").last().contains(page.substringAfter("ref=")))
    }
}
