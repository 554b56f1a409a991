package nz.co.sydedex.feature.bills.payment.ui

import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import java.net.HttpURLConnection
import java.net.URL
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.views
import nz.co.selvovik.AppTest
import nz.co.selvovik.R
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import androidx.appcompat.app.AlertDialog

/** Jobs 32, 37 and 42: pay from the bills tab, on the Payment Express page, then save the card. */
class PaymentTest : AppTest() {

    companion object {
        @BeforeClass
        @JvmStatic
        fun paymentReturnUrl() {
            AppDriver.backend.setPaymentReturnUrl("https://payments.selvovik.nz/return/")
        }
    }

    /** Sends the payment page's form as the web view would; returns where it redirects to. */
    private fun submitCard(pageUrl: String, form: String): String {
        val connection = URL(pageUrl).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write((form + "&" + URL(pageUrl).query).toByteArray()) }
        check(connection.responseCode == 302) { "Payment page answered ${connection.responseCode}" }
        return connection.getHeaderField("Location")
    }

    @Test
    fun billIsPaidOnTheHostedPageAndTheCardSaved() {
        val home = AppDriver.startOnTab(HomeActivity.Launcher.Tab.BILLS, "Prompt payment discount")
        home.findViewById<View>(R.id.currentBillPaymentButton).performClick()

        val payment = AppDriver.nextActivity(PaymentActivity::class.java)
        val amount = payment.findViewById<EditText>(R.id.payment_edit_text_amount)
        idleUntil("the amount due") { amount.text.toString() == "214.37" }
        amount.setText("120")
        idleUntil("the fee for 120") { AppDriver.backend.received("payment/feeRate").lastOrNull()?.contains("120") == true }
        val pay = views(payment.findViewById(R.id.payment_btn_pay)).filterIsInstance<Button>().single()
        idleUntil("pay enabled") { pay.isEnabled }
        pay.performClick()

        idleUntil("the payment page") { payment.findViewById<WebView>(R.id.web_view)?.let { shadowOf(it).lastLoadedUrl } != null }
        assertTrue(AppDriver.backend.received("payment/requestPaymentUrl").last().contains("\"120"))
        val webView = payment.findViewById<WebView>(R.id.web_view)
        val page = shadowOf(webView).lastLoadedUrl
        val redirect = submitCard(page, "cardNumber=4111111111111111&cardHolder=A+Williams&expiry=12%2F30&cvc=123&action=pay")
        assertTrue(redirect, redirect.contains("success"))
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)

        idleUntil("the save-card question") { AppDriver.dialogOf(payment) != null }
        val saved = AppDriver.backend.received("savedCard").size
        (AppDriver.dialogOf(payment) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the payment screen to close and the card saved") { payment.isFinishing && AppDriver.backend.received("savedCard").size == saved + 1 }
        assertTrue(AppDriver.backend.received("savedCard").last().contains(page.substringAfter("ref=")))
    }
}
