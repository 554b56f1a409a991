/*
 * A direct debit screen that shows the account card, a list of terms the user accepts by tapping,
 * and a next button that submits the card. An injected DirectDebitPresenter drives it through the
 * DirectDebitView callbacks: loading, errors, account info, terms and whether next is enabled.
 * onViewCreated binds the views and wires the adapter and buttons, then attaches the fragment to
 * the presenter. onResume starts the presenter each time the screen comes back. The error state
 * comes from ErrorStateFragment, and its retry paths go back to the presenter.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsLogger
import analytics.ScreenNavigator
import app.R
import app.billing.ui.TermsAdapter
import app.billing.ui.TermsViewModel
import errors.ApiError
import app.paymentoptions.DirectDebitPresenter
import app.paymentoptions.DirectDebitView
import app.ui.ErrorStateFragment
import javax.inject.Inject

class PaymentOptionsFragment4 : ErrorStateFragment(), DirectDebitView {

    /**
     * The injected fields must be set before onViewCreated and onResume use them.
     */
    @Inject
    lateinit var presenter: DirectDebitPresenter

    @Inject
    lateinit var analyticsScreenTracker: ScreenNavigator

    @Inject
    lateinit var analyticsEventTracker: AnalyticsLogger

    private lateinit var container: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var cardTitle: TextView
    private lateinit var cardSubtitleTextView: TextView
    private lateinit var cardDesc: TextView
    private lateinit var cardIcon: ImageView
    private lateinit var nextButton: View

    /**
     * The adapter belongs to the fragment instance, not the view, so the same adapter is reused if
     * the view is rebuilt.
     */
    private val termsAdapter = TermsAdapter()

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so coming back from another screen starts
        // the presenter again.
        presenter.onStart()
    }

    override fun onRetry() {
        presenter.onRetry()
    }

    /**
     * The error views come from ErrorStateFragment and may be null, so each setText call is
     * skipped when its view is missing.
     */
    private fun showError(errorTitle: Int, errorSubtitle: Int) {
        getTitleView()?.setText(errorTitle)
        getSubtitleView()?.setText(errorSubtitle)
    }

    /**
     * Only a non-null error hides the content and swaps in the direct debit messages. A null error
     * goes to the base class only.
     */
    override fun showError(error: ApiError?) {
        super.showError(error)
        if (error != null) {
            container.visibility = View.GONE
            showError(R.string.your_direct_debit_information_couldnt_be_the_loaded, R.string.feature_direct_debit_load_error_subtitle)
        }
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        container.setVisibility(when (loading) {
            true -> View.GONE
            false -> View.VISIBLE
        })
    }

    /**
     * Only the next button is toggled; the terms list stays interactive.
     */
    override fun setEnabled(isEnabled: Boolean) {
        nextButton.isEnabled = isEnabled

    }

    override fun showTermsAndConditions(termsAndConditions: List<TermsViewModel>?) {
        // A null list leaves the items already shown in place.
        termsAndConditions?.let { termsAdapter.items = it }
    }

    override fun showAccountInfo(accountInfo: String) {
        // The icon is always the Mastercard drawable, whatever accountInfo holds.
        cardIcon.setImageResource(R.drawable.ic_mastercard)
        cardTitle.setText(getString(R.string.feature_direct_debit_card_info))
        cardSubtitleTextView.setText(accountInfo)
        cardDesc.setText(getString(R.string.feature_direct_debit_description))
    }

    /**
     * Any result reloads, whatever the request or result code. Next stays disabled until the
     * presenter calls setEnabled(true).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onReload()
        setEnabled(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_options_4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cardTitle = view.findViewById(R.id.card_info_title)
        cardSubtitleTextView = view.findViewById(R.id.card_info_subtitle)
        cardDesc = view.findViewById(R.id.card_info_description)
        cardIcon = view.findViewById(R.id.card_info_icon)
        container = view.findViewById(R.id.content_container)
        recyclerView = view.findViewById(R.id.list_terms)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = termsAdapter
        // Tapping a term flips its accepted state in the presenter, and refresh redraws the list
        // to show the change.
        termsAdapter.itemClickListener = { termsAndConditionsViewModel ->
            presenter.toggleTermsAccepted(termsAndConditionsViewModel)
            termsAdapter.refresh()
        }
        // Links inside the terms text open through the presenter.
        termsAdapter.spanClickListener = { url ->
            presenter.openUrl(url)
        }
        nextButton = view.findViewById(R.id.button_next)
        // The host activity must be an AppCompatActivity, or the cast in setupToolbar throws.
        setupToolbar()
        nextButton.setOnClickListener(::onNextButtonClick)
        // The error state's action button retries, as onRetry does.
        getActionButton()?.setOnClickListener(::onSecondaryButtonClick)
        // The fragment attaches last, so every view is bound before any presenter callback can
        // reach it.
        presenter.attachView(this)
    }

    private fun onNextButtonClick(view: View) {
        presenter.submitCard()
    }

    private fun onSecondaryButtonClick(view: View) {
        presenter.onRetry()
    }

    private fun setupToolbar() {
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).supportActionBar?.setTitle(R.string.feature_direct_debit_toolbar_title)
    }

    companion object {
        fun newInstance(): PaymentOptionsFragment4 {
            return PaymentOptionsFragment4()
        }
    }
}
