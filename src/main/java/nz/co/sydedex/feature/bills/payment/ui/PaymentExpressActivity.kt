/*
 * Hosts a payment page in a WebView and turns the first navigation to the app's return URL into an
 * activity result. Launcher.start puts the URL and title into the intent and starts this screen
 * for a result. onCreate reads the return-URL prefix from resources, then the extras, and then
 * builds the toolbar and the WebView, which loads the URL. Both shouldOverrideUrlLoading overloads
 * send each navigation through handlePaymentResult, which sets the result and finishes once a URL
 * starts with the prefix. The prefix is kept in the companion, so every instance shares it.
 */
package nz.co.sydedex.feature.bills.payment.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import databinding.PaymentExpressBinding
import app.ui.util.setVisible
import res.R.id as IdRes
import res.R.string as StringRes
class PaymentExpressActivity : AppCompatActivity() {
    private lateinit var binding: PaymentExpressBinding

    private lateinit var paymentExpressUrl: String
    private lateinit var screenTitle: String
    private lateinit var toolbar: Toolbar

    /**
     * Becomes true when the first page load finishes, so later navigations inside the WebView no
     * longer bring the progress bar back.
     */
    private var pageFinished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PaymentExpressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before setupWebView, because the WebView client compares every navigation
        // against this prefix.
        returnUrlPrefix = getString(StringRes.payment_return_url)
        readIntentExtras()
        setupToolbar()
        setupWebView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun readIntentExtras() {
        // Both extras are asserted non-null; Launcher.start puts them, so starting this activity
        // another way without them throws here.
        paymentExpressUrl = intent.getStringExtra(KEY_EXTRA_URL)!!
        screenTitle = intent.getStringExtra(KEY_EXTRA_TITLE)!!
    }

    private fun setupToolbar() {
        toolbar = findViewById(IdRes.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = screenTitle
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webView?.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    if (!pageFinished) {
                        binding.progressBar?.setVisible(false)
                        pageFinished = true
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    if (!pageFinished) {
                        binding.progressBar?.setVisible(true)
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return handlePaymentResult(url)
                }

                // The request-based overload is the one newer API levels call; both overloads
                // share the same handling.
                @SuppressLint("NewApi")
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    return handlePaymentResult(request.url.toString())
                }
            }
            loadUrl(paymentExpressUrl)
        }
    }

    private fun handlePaymentResult(url: String?): Boolean {
        // Example: with prefix P, the URL P + "?status=failed" finishes with RESULT_CANCELED and P
        // + "?status=ok" finishes with RESULT_OK; both carry the full URL under
        // KEY_EXTRA_PAYMENT_RESULT. Returning true stops the WebView from loading the return URL,
        // while any other URL returns false and loads normally.
        return if (url != null && url.startsWith(returnUrlPrefix)) {
            if (url.contains("failed")) {
                val data = Intent().apply { putExtra(KEY_EXTRA_PAYMENT_RESULT, url) }
                setResult(Activity.RESULT_CANCELED, data)
            } else {
                val data = Intent().apply { putExtra(KEY_EXTRA_PAYMENT_RESULT, url) }
                setResult(Activity.RESULT_OK, data)
            }
            finish()
            true
        } else {
            false
        }
    }

    companion object Launcher {

        private const val KEY_EXTRA_PAYMENT_RESULT = "extra.payment.result"

        private const val KEY_EXTRA_URL = "extra.url"

        private const val KEY_EXTRA_TITLE = "extra.title"

        private var returnUrlPrefix = ""

        /**
         * The result comes back to the caller's onActivityResult under requestCode.
         */
        fun start(activity: Activity, paymentExpressUrl: String, requestCode: Int, screenTitle: String) {
            val intent = Intent(activity, PaymentExpressActivity::class.java)
            intent.putExtra(KEY_EXTRA_URL, paymentExpressUrl)
            intent.putExtra(KEY_EXTRA_TITLE, screenTitle)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
