/*
 * Shows a payment page in a WebView inside a fragment and leaves the decisions to
 * PaymentWebPresenter, which talks back through the PaymentView methods loadUrl and
 * onPaymentComplete. newInstance packs the URL, the saved-card flag and the reference id into
 * arguments, and onCreate reads them back. onViewCreated wires up the toolbar and the WebView,
 * passes those values with the return-URL string to the presenter, and then attaches this view.
 * Every WebView navigation goes to presenter.handleUrl, whose answer decides whether the WebView
 * loads it. onPaymentComplete opens a non-cancellable dialog whose buttons restart or cancel
 * through the presenter.
 */
package nz.co.sydedex.feature.bills.payment.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import payment.PaymentView
import payment.PaymentWebPresenter
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.string as StringRes
import app.ui.ErrorStateFragment
import javax.inject.Inject

class PaymentPageFragment : ErrorStateFragment(),
    PaymentView {

    @Inject
    lateinit var presenter: PaymentWebPresenter

    private var paymentPageUrl: String = ""
    private var savedCardPayment: Boolean = false
    private var dialog: AlertDialog? = null
    /**
     * Set on the first finished load, so the loading indicator shows only for the initial page and
     * not for later navigations.
     */
    private var pageFinished: Boolean = false
    private var paymentReferenceId: String = ""
    private lateinit var webView: WebView

    /**
     * Lets onOptionsItemSelected receive the toolbar's up button.
     */
    init {
        setHasOptionsMenu(true)
    }

    private fun setupToolbar() {
        val activity = activity as AppCompatActivity
        toolbar?.setTitle(StringRes.payment_page_title)
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        with(webView.settings) {
            javaScriptEnabled = true
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (!pageFinished) {
                    showLoading(false)
                    pageFinished = true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (!pageFinished) {
                    showLoading(true)
                }
            }

            // The presenter returns true to stop the WebView from loading a URL and false to let
            // it load.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return presenter.handleUrl(url)
            }

            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return presenter.handleUrl(request.url.toString())
            }
        }
    }

    private fun buildCancelDialog() {
        activity?.apply {
            // Records a positive-button press, so the dismiss that follows that click does not
            // also call presenter.cancel(); any other way of closing the dialog ends in cancel.
            var restarted = false
            dialog = AlertDialog.Builder(this)
                .setTitle(StringRes.payment_dialog_title)
                .setMessage(StringRes.payment_dialog_message)
                .setCancelable(false)
                .setOnDismissListener { if (!restarted) presenter.cancel() }
                .setOnCancelListener { presenter.cancel() }
                .setPositiveButton(StringRes.payment_dialog_positive) { _, _ ->
                    restarted = true
                    presenter.start()
                }
                .setNegativeButton(StringRes.payment_dialog_negative) { _, _ ->
                    presenter.cancel()
                }.create()

            // Together with setCancelable(false), neither a tap outside nor back closes the
            // dialog, so it ends only through a button or through onDestroyView.
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.show()
        }
    }

    companion object Factory {

        private const val KEY_URL = "PaymentPageController.url"
        private const val KEY_SAVED_CARD_PAYMENT = "PaymentPageController.savedCardPayment"
        private const val KEY_PAYMENT_REFERENCE_ID = "PaymentPageController.paymentReferenceId"

        fun newInstance(paymentPageUrl: String, savedCardPayment: Boolean, paymentReferenceId: String): PaymentPageFragment {
            val fragment = PaymentPageFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL, paymentPageUrl)
            bundle.putBoolean(KEY_SAVED_CARD_PAYMENT, savedCardPayment)
            bundle.putString(KEY_PAYMENT_REFERENCE_ID, paymentReferenceId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty URL, an empty reference id and false for the
        // saved-card flag.
        paymentPageUrl = arguments?.getString(KEY_URL, "") ?: ""
        savedCardPayment = arguments?.getBoolean(KEY_SAVED_CARD_PAYMENT, false) ?: false
        paymentReferenceId = arguments?.getString(KEY_PAYMENT_REFERENCE_ID, "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragment_payment_page, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // Up finishes the hosting activity without setting a result.
            android.R.id.home -> { activity?.finish(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(IdRes.web_view)
        setupToolbar()
        setupWebView()
        // The parameters reach the presenter before attachView, so they are already set by the
        // time it gets this view.
        presenter.setPaymentParameters(getString(StringRes.payment_return_url), paymentPageUrl, savedCardPayment, paymentReferenceId)
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // The listener is cleared first, so dismissing the dialog when the view is torn down does
        // not trigger presenter.cancel().
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun onPaymentComplete() {
        buildCancelDialog()
    }
}
