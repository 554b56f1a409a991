/*
 * Hosts the B2C sign-in page in a WebView and acts as the LoginView for LoginPresenter. onCreate
 * sets up the layout and attaches the presenter, and showB2CLoginPage resets form data, cache and
 * cookies, loads the page and installs a client that watches each navigation. When a navigation
 * reaches the redirect URL with a code, the code goes to presenter.submitAuthCode. Errors raise a
 * dialog that either reloads the stored b2cUrl or calls presenter.retry, while pageFinished and
 * the spinner are shared by the client and showLoading.
 */
package nz.co.sydedex.genesis.feature.login.b2c.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import errors.ApiError
import app.login2.LoginPresenter
import app.login2.LoginView
import base.BaseActivity
import login.R.layout as LoginLayouts
import login.R.string as LoginStrings
import login.R.id as LoginViewIds
class B2CActivity : BaseActivity(), LoginView {

    private lateinit var webView: WebView
    private lateinit var loadingSpinner: View
    /**
     * Set by the first onPageFinished and never reset, so the client only drives the spinner for
     * the first page load and leaves it alone on later navigations.
     */
    private var pageFinished = false
    /**
     * Kept so the retry button can dismiss the dialog it came from.
     */
    private var errorDialog: Dialog? = null

    /**
     * Last URL given to showB2CLoginPage; while it is null, loadB2CUrl does nothing.
     */
    private var b2cUrl: String? = null
    @javax.inject.Inject
    lateinit var presenter: LoginPresenter

    /**
     * Only the Android release is filled in at run time; the rest of the string is fixed text.
     */
    private fun buildUserAgent(): String {
        return "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.101 Mobile Safari/537.36"
    }

    private fun loadB2CUrl() {
        b2cUrl?.also {
            webView.loadUrl(it)
        }
    }

    /**
     * Negative button: dismisses the stored dialog and reloads b2cUrl in the same WebView.
     */
    private fun onErrorRetryClicked(activity: Activity, di: DialogInterface, i: Int) {
        errorDialog?.dismiss()
        loadB2CUrl()
    }

    /**
     * Positive button: hands control back to the presenter through retry, and the dialog closes by
     * the standard AlertDialog button behaviour.
     */
    private fun onErrorCancelClicked(activity: Activity, di: DialogInterface, i: Int) {
        presenter.retry()
    }

    override fun showLoading(loading: Boolean) {
        loadingSpinner.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showError(error: ApiError?) {
        // No dialog is built once the activity is finishing, because showing one on a closing
        // window can fail.
        if (!isFinishing) {
            errorDialog = AlertDialog.Builder(this)
                .setTitle(LoginStrings.title)
                .setMessage(LoginStrings.message)
                .setNegativeButton(LoginStrings.negativeButton) { di, i ->
                    onErrorRetryClicked(this, di, i)
                }
                .setPositiveButton(LoginStrings.positiveButton) { di, i ->
                    onErrorCancelClicked(this, di, i)
                }
                .create()
                .also(Dialog::show)
        }
    }

    override fun showB2CLoginPage(b2cURL: String, redirectUrl: String) {
        b2cUrl = b2cURL
        // Form data, cache and cookies are wiped before every load, so the page reuses nothing
        // from an earlier session.
        webView.clearFormData()
        webView.settings.saveFormData = false
        webView.clearCache(true)
        webView.settings.userAgentString = buildUserAgent()
        CookieManager.getInstance().removeAllCookies(null)

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Only the first finished page hides the spinner and sets pageFinished.
                if (!pageFinished) {
                    loadingSpinner.visibility = View.GONE
                    pageFinished = true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (!pageFinished) {
                    loadingSpinner.visibility = View.VISIBLE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val uri = Uri.parse(url)
                // Matching is by substring, so any URL that contains redirectUrl counts. For
                // example, redirectUrl followed by ?code=abc submits abc and returns true, so the
                // WebView never loads that URL.
                if (url?.contains(redirectUrl) == true) {
                    val authCode = uri.getQueryParameter("code")
                    return when {
                        !authCode.isNullOrEmpty() -> {
                            presenter.submitAuthCode(authCode)
                            true
                        }
                        // This error text causes a fresh load of b2cUrl instead of following the
                        // redirect.
                        uri.getQueryParameter("error_description")?.contains("AADB2C90091") == true -> {
                            loadB2CUrl()
                            true
                        }
                        else -> {
                            // A redirect with neither a code nor that error is loaded by the
                            // WebView as usual, and the terms check below is never reached.
                            false
                        }
                    }
                }
                // Outside the redirect, the terms page is handed to another app through
                // ACTION_VIEW and kept out of this WebView; every other URL loads in place.
                return if (url?.contains("https://www.utility.example/online-terms") == true) {
                    view!!.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    true
                } else {
                    false
                }
            }
        }
        // Loaded after the client is set, so the first page's start and finish already reach the
        // new client.
        webView.loadUrl(b2cURL)
    }

    override fun onBackPressed() {
        // webView stays uninitialized when onCreate could not get a CookieManager, and back is
        // then ignored.
        if (!this::webView.isInitialized) {
            return
        }
        // On the first page, where url equals originalUrl, back closes the activity; on any later
        // page it reloads originalUrl instead of stepping through history.
        if (webView.originalUrl == webView.url) {
            super.onBackPressed()

        } else {
            webView.originalUrl?.also { url ->
                webView.loadUrl(url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // the page is only set up when a CookieManager can be obtained
        runCatching {
            CookieManager.getInstance()
        }.onSuccess {
            // If getInstance throws, none of this runs, so webView stays uninitialized, which
            // onBackPressed checks for.
            setContentView(LoginLayouts.contentLayout)
            webView = findViewById(LoginViewIds.webView)
            loadingSpinner = findViewById(LoginViewIds.loadingSpinner)

            // Attached only after webView and loadingSpinner are found, because the LoginView
            // callbacks use both.
            presenter.attachView(this)
        }
    }

    companion object {
        fun start(activity: Activity, data: Uri?) {
            val intent = Intent(activity, B2CActivity::class.java)
                .apply {
                    this.data = data
                    // Clears the existing task so this becomes its only activity; the request code
                    // for the result is 100.
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
            activity.startActivityForResult(intent, 100)
        }
    }
}
