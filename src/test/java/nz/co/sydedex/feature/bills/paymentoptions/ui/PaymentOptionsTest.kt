package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.R
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.feature.bills.payment.ui.PaymentExpressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 38, 39 and 42: payment options from the profile menu, internet banking, AutoPay by card. */
@RunWith(RobolectricTestRunner::class)
class PaymentOptionsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            AppDriver.backend
        }
    }

    private fun openPaymentOptions(): PaymentOptionsActivity {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.openProfileEntry(home, "Payment options")
        val options = AppDriver.nextActivity(PaymentOptionsActivity::class.java)
        // The option in use carries a tick after its title.
        idleUntil("the payment options") { listOf("Pay by card", "Automatic payments").all { o -> texts(options).any { it.startsWith(o) } } }
        return options
    }

    @Test
    fun paymentOptionsShowTheInternetBankingDetails() {
        val options = openPaymentOptions()
        AppDriver.tap(options.window.decorView, texts(options).first { it.startsWith("Internet banking") })

        idleUntil("the bank details") { "12-3140-0123456-00" in texts(options) }
        assertTrue(texts(options).containsAll(listOf("Account number", "Reference", "1002 345 67")))
    }

    @Test
    fun autoPayByCardIsSetUpOnThePaymentExpressPage() {
        AppDriver.backend.setPaymentReturnUrl("https://payments.selvovik.nz/return/")
        val options = openPaymentOptions()
        AppDriver.tap(options.window.decorView, texts(options).first { it.startsWith("Automatic payments") })
        idleUntil("the terms") { "Payments are taken on your bill due date." in texts(options) }
        val submit = options.findViewById<android.view.View>(R.id.btn_submit)

        // Each term is ticked; with one left unticked the submit stays off.
        AppDriver.tap(options.window.decorView, "Payments are taken on your bill due date.")
        AppDriver.idleUntil("the first tick") { true }
        assertFalse(submit.isEnabled)
        AppDriver.tap(options.window.decorView, texts(options).first { it.endsWith("Read the full terms and conditions.") })
        idleUntil("submit enabled") { submit.isEnabled }
        submit.performClick()

        val express = AppDriver.nextActivity(PaymentExpressActivity::class.java)
        val webView = express.findViewById<WebView>(R.id.webView)
        val page = shadowOf(webView).lastLoadedUrl
        assertTrue(page, page.contains("pxpay/pay?ref="))
        val connection = URL(page).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("cardNumber=5555555555554444&cardHolder=A+Williams&expiry=11%2F29&cvc=321&action=pay&${URL(page).query}".toByteArray())
        }
        assertEquals(302, connection.responseCode)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, connection.getHeaderField("Location"))

        assertTrue(express.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(express).resultCode)
        assertTrue(AppDriver.backend.received("pxpay/pay").last().contains("***4444"))
    }
}
