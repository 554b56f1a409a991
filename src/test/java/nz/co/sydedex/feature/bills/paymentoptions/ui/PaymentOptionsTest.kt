package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.R
import nz.co.selvovik.AppTest
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.feature.bills.payment.ui.PaymentExpressActivity
import nz.co.sydedex.feature.bills.payment.ui.PaymentTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Payment options from the profile menu, internet banking, AutoPay by card or direct debit, the saved card. */
class PaymentOptionsTest : AppTest() {

    private fun openPaymentOptions(home: HomeActivity = AppDriver.startSignedIn(HomeActivity::class.java)): PaymentOptionsActivity {
        val options = AppDriver.openProfileEntry("Payment options", PaymentOptionsActivity::class.java, home)
        // The option in use carries a tick after its title.
        idleUntil("the payment options") { listOf("Pay by card", "Automatic payments").all { o -> texts(options).any { it.startsWith(o) } } }
        return options
    }

    @Test
    fun paymentOptionsShowTheInternetBankingDetails() {
        val options = openPaymentOptions()
        AppDriver.tap(options.window.decorView, texts(options).first { it.startsWith("Internet banking") })

        idleUntil("the bank details") { "12-3140-0123456-00" in texts(options) }
        assertTrue(texts(options).containsAll(listOf("Account number", "Reference", "1002 345 67", "Paying from overseas? Use SWIFT code ASBBNZ2A.")))
    }

    /** The bottom sheet the screen shows (a question, a result or the bank picker), if any. */
    private fun sheet(options: PaymentOptionsActivity) =
        (options.supportFragmentManager.findFragmentByTag("bottom_sheet") as? DialogFragment)?.dialog?.window?.decorView

    private fun sheetShows(options: PaymentOptionsActivity, text: String) =
        sheet(options)?.let { s -> AppDriver.views(s).any { it is TextView && it.text == text } } == true

    /** Opens Automatic payments (through Update when AutoPay is in use) and goes on with the way of paying [choice]. */
    private fun openAutoPayChoice(choice: String): PaymentOptionsActivity {
        val options = openPaymentOptions()
        AppDriver.tap(options.window.decorView, texts(options).first { it.startsWith("Automatic payments") })
        val update = { options.findViewById<View>(R.id.btnUpdate)?.takeIf { it.isShown } }
        idleUntil("the AutoPay choices or details") { choice in texts(options) || update() != null }
        update()?.performClick()
        idleUntil("the AutoPay choices") { choice in texts(options) }
        AppDriver.tap(options.window.decorView, choice)
        options.findViewById<View>(R.id.nextButton).performClick()
        return options
    }

    /** AutoPay by card is set up on the Payment Express page, then shown with its details and removed. */
    @Test
    fun autoPayByCardIsSetUpOnThePaymentExpressPage() {
        val options = openAutoPayChoice("Credit or debit card")
        idleUntil("the terms") { "Payments are taken on your bill due date." in texts(options) }
        val submit = options.findViewById<View>(R.id.btn_submit)

        // Each term is ticked; with one left unticked the submit stays off.
        AppDriver.tap(options.window.decorView, "Payments are taken on your bill due date.")
        AppDriver.idleUntil("the first tick") { true }
        assertFalse(submit.isEnabled)
        AppDriver.tap(options.window.decorView, "Read the full terms and conditions.")
        idleUntil("submit enabled") { submit.isEnabled }
        submit.performClick()

        val express = AppDriver.nextActivity(PaymentExpressActivity::class.java)
        val webView = express.findViewById<WebView>(R.id.webView)
        val page = shadowOf(webView).lastLoadedUrl
        assertTrue(page, page.contains("pxpay/pay?ref="))
        AppDriver.submitPaymentPage(webView, "cardNumber=5555555555554444&cardHolder=A+Williams&expiry=11%2F29&cvc=321&action=pay")

        assertTrue(express.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(express).resultCode)
        assertTrue(AppDriver.backend.received("pxpay/pay").last().contains("***4444"))

        // Back in payment options the AutoPay now in use is shown, and removing it reaches the stand-in.
        shadowOf(options).receiveResult(express.intent, shadowOf(express).resultCode, shadowOf(express).resultIntent)
        idleUntil("the AutoPay details") { "Your Mastercard ending 4444 is charged on each due date." in texts(options) }
        options.findViewById<View>(R.id.btnRemove).performClick()
        idleUntil("the remove question") { sheetShows(options, "Remove automatic payments?") }
        sheet(options)!!.findViewById<View>(R.id.button_update_ob).performClick()
        idleUntil("the removal") { sheetShows(options, "Automatic payments removed") }
        assertTrue(AppDriver.backend.requests().contains("DELETE /api/payment/recurring"))
    }

    /** The sheet of banks, open when the screen is recreated (the device turned), is restored without a crash. */
    @Test
    fun theSheetOfBanksOutlivesTheScreenBeingRecreated() {
        val options = openAutoPayChoice("Direct debit")
        idleUntil("the bank account form") { "The account must be in your name and allow direct debits." in texts(options) }
        options.findViewById<View>(R.id.bankAccountNameLayout).performClick()
        idleUntil("the banks") { sheetShows(options, "Kiwibank") }
        options.recreate()
        idleUntil("the screen again") { true }
    }

    /** Direct debit from the account entered; a number the bank check refuses sends the user back to correct it. */
    @Test
    fun directDebitIsSetUpFromTheAccountEntered() {
        val options = openAutoPayChoice("Direct debit")
        idleUntil("the bank account form") { "The account must be in your name and allow direct debits." in texts(options) }
        options.findViewById<EditText>(R.id.bankAccountNameEdit).setText("A Williams")
        // Tapped twice before the list of banks is up.
        options.findViewById<View>(R.id.bankAccountNameLayout).run { performClick(); performClick() }
        idleUntil("the banks") { sheetShows(options, "Kiwibank") }
        AppDriver.tap(sheet(options)!!, "Kiwibank")
        val submitTerms = {
            val next = options.findViewById<View>(R.id.nextButton)
            idleUntil("next enabled") { next.isEnabled }
            next.performClick()
            idleUntil("the terms") { "Payments are taken on your bill due date." in texts(options) }
            AppDriver.tap(options.window.decorView, "Payments are taken on your bill due date.")
            AppDriver.tap(options.window.decorView, texts(options).first { it.endsWith("Read the full terms and conditions.") })
            val submit = options.findViewById<View>(R.id.submitButton)
            idleUntil("submit enabled") { submit.isEnabled }
            submit.performClick()
        }

        // No bank uses the prefix 99: the form takes it, the bank check refuses it.
        options.findViewById<EditText>(R.id.bankAccountNumberEdit).setText("99-1234-5678901-00")
        submitTerms()
        idleUntil("the account number error") { "Bank account number verification error" in texts(options) }

        options.findViewById<EditText>(R.id.bankAccountNumberEdit).setText("12-3456-7890123-00")
        submitTerms()
        idleUntil("the success sheet") { sheetShows(options, "Direct debit success") }
        val sent = AppDriver.backend.received("payment/recurring/direct-debit").last()
        assertTrue(sent, listOf("A Williams", "Kiwibank", "12-3456-7890123-00").all { it in sent })
    }

    /** The saved card is shown without an error sheet, updated on the Payment Express page, and removing it reaches the stand-in. */
    @Test
    fun savedCardIsShownAndRemoved() {
        val home = AppDriver.startOnTab(HomeActivity.Launcher.Tab.BILLS, "Prompt payment discount")
        PaymentTest.payBill(home, "5", "cardNumber=4242424242424242&cardHolder=A+Williams&expiry=10%2F31&cvc=424&action=pay")
        val options = openPaymentOptions(home)
        AppDriver.tap(options.window.decorView, texts(options).first { it.startsWith("Pay by card") })
        val number = { options.findViewById<TextView>(R.id.payment_options_credit_card_number)?.takeIf { it.isShown }?.text?.toString() }
        idleUntil("the saved card") { number()?.startsWith("****  ****  ****  ") == true }
        assertTrue(options.supportFragmentManager.findFragmentByTag("bottom_sheet") == null)

        // Update card takes another card on the Payment Express page; the saved card is then that card.
        options.findViewById<View>(R.id.payment_options_credit_card_update).performClick()
        val express = AppDriver.nextActivity(PaymentExpressActivity::class.java)
        AppDriver.submitPaymentPage(express.findViewById(R.id.webView), "cardNumber=4012888888881881&cardHolder=A+Williams&expiry=08%2F30&cvc=188&action=pay")
        shadowOf(options).receiveResult(express.intent, shadowOf(express).resultCode, shadowOf(express).resultIntent)
        idleUntil("the new card") { number() == "****  ****  ****  1881" }

        val deletes = AppDriver.backend.requests().count { it == "DELETE /api/savedCard/delete" }

        options.findViewById<View>(R.id.payment_options_credit_card_remove).performClick()
        idleUntil("the remove question") { sheetShows(options, "Delete saved card?") }
        sheet(options)!!.findViewById<View>(R.id.button_update_ob).performClick()

        idleUntil("the removal") { sheetShows(options, "Card deleted") }
        assertEquals(deletes + 1, AppDriver.backend.requests().count { it == "DELETE /api/savedCard/delete" })
    }
}
