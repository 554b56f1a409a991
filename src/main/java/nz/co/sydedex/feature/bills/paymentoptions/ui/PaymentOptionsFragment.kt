/*
 * Shows the auto-pay terms screen for a plan type passed in the arguments, sending user actions to
 * an injected presenter and drawing the states it pushes back through AutoPayView. onCreate reads
 * the plan type, and onViewCreated binds the views, wires the terms list and buttons, then
 * attaches to the presenter. The error action button's listener is replaced depending on which
 * error path ran: after showError it resubmits, after onError alone it calls removeAutoPay.
 * Loading, content and error states switch the container, the progress bar and the submit button.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import errors.ApiError
import app.billing.ui.TermsAdapter
import app.billing.ui.TermsViewModel
import app.paymentoptions.AutoPayPresenter
import app.paymentoptions.AutoPayView
import app.ui.ErrorStateFragment
import app.ui.util.fadeIn as startFadeIn
import analytics.AnalyticsLogger
import analytics.ScreenNavigator
import core.R
import javax.inject.Inject
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi

class PaymentOptionsFragment : ErrorStateFragment(), AutoPayView {

    @Inject
    lateinit var presenter: AutoPayPresenter
    @Inject
    lateinit var analyticsScreenTracker: ScreenNavigator
    @Inject
    lateinit var eventTracker: AnalyticsLogger

    private lateinit var planType: PaymentOptionsApi.BankFileFormat
    private var isChangingPlan: Boolean = false

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutContainer: View
    private lateinit var backBtn: View
    private lateinit var submitBtn: TextView
    private lateinit var submitPb: View

    private val adapter = TermsAdapter()

    companion object {
        fun newInstance(planType: PaymentOptionsApi.BankFileFormat): PaymentOptionsFragment {
            val fragment = PaymentOptionsFragment()
            val bundle = Bundle()
            // The key must match the one read in onCreate.
            bundle.putSerializable("extra.plan.type", planType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creation must go through newInstance: with no arguments the null fails this cast to a
        // non-null type.
        planType = arguments?.getSerializable("extra.plan.type") as PaymentOptionsApi.BankFileFormat
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auto_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar(view.findViewById(R.id.toolbar))
        recyclerView = view.findViewById(R.id.recycler_terms)
        backBtn = view.findViewById(R.id.btn_back)
        submitBtn = view.findViewById(R.id.btn_submit)
        submitPb = view.findViewById(R.id.progress_bar)
        layoutContainer = view.findViewById(R.id.layout_container)

        // The host must be a PaymentOptionsActivity. The flag is read before configureToolbar
        // because the title depends on it.
        isChangingPlan = (activity as PaymentOptionsActivity).isUpdate

        configureToolbar()

        // Sets the first listener on the error action button; later error callbacks replace it.
        actionButton?.setOnClickListener { onErrorRetryClick() }

        recyclerView.adapter = adapter
        adapter.setItemClickListener { onItemClick(it) }
        adapter.setSpanClickListener { onSpanClick(it) }
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Submit stays disabled until the presenter calls setAutoPayEnabled(true).
        submitBtn.isEnabled = false
        submitBtn.text = getString(R.string.payment_options_submit_again)
        submitBtn.setOnClickListener { onSubmitClick() }
        backBtn.setOnClickListener { onBackClick() }

        // Attached last, so every view the presenter's callbacks touch is already bound.
        presenter.attachView(this)
    }

    // region EVENT LISTENERS
    private fun onBackClick() {
        fragmentManager?.popBackStack()
    }

    private fun onSubmitClick() {
        presenter.setUpdateMode(isChangingPlan)
    }

    private fun onErrorRetryClick() {
        presenter.removeAutoPay()
    }

    private fun onItemClick(item: TermsViewModel) {
        presenter.requestTermsAndConditions(item)
        // All items are collapsed after the terms request goes to the presenter.
        adapter.collapseAll()
    }

    private fun onSpanClick(url: String) {
        presenter.openUrl(url)
    }

    private fun onErrorSubmitClick() {
        presenter.setUpdateMode(isChangingPlan)
    }

    override fun onRetry() {
        presenter.removeAutoPay()
    }
    // endregion

    // region UI
    private fun configureToolbar() {
        setHasOptionsMenu(true)
        (activity as PaymentOptionsActivity).supportActionBar?.apply {
            setTitle(if(isChangingPlan) R.string.payment_options_title_update else R.string.payment_options_title)
        }
    }
    // endregion

    // region VIEW
    override fun setLoading(isLoading: Boolean) {
        // The progress bar takes the submit button's place while loading, so the button can't be
        // pressed twice.
        submitPb.visibility = if(isLoading) View.VISIBLE else View.GONE
        submitBtn.visibility = if(isLoading) View.GONE else View.VISIBLE
    }

    override fun showError(error: ApiError?) {
        // onError runs first and sets the retry listener. The next line then overrides it, so
        // after showError the button resubmits with the current update flag instead of calling
        // removeAutoPay.
        onError(error)
        actionButton?.setOnClickListener { onErrorSubmitClick() }
    }

    override fun onError(error: ApiError?) {
        super.onError(error)
        // A null error hides nothing and shows no message; only the listener below changes.
        if(error != null) {
            layoutContainer.visibility = View.GONE
            showErrorMessage(R.string.bill_view_page_error_heading, R.string.payment_options_error_message)
        }
        actionButton?.setOnClickListener { onRetryClick() }
    }

    private fun onRetryClick() {
        onRetry()
    }

    private fun showErrorMessage(errorTitle: Int, errorSubtitle: Int) {
        titleView?.setText(errorTitle)
        subtitleView?.setText(errorSubtitle)
        errorView?.let { it.startFadeIn() }
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        // The container is hidden on every call, even when loading is false. Only
        // showTermsAndConditions or showEmptyState shows it again.
        layoutContainer.visibility = View.GONE
    }

    override fun showTermsAndConditions(termsAndConditions: List<TermsViewModel>) {
        layoutContainer.visibility = View.VISIBLE
        adapter.setItems(termsAndConditions)
    }

    override fun showEmptyState() {
        // The container becomes visible without touching the adapter, so any items already set
        // stay in the list.
        layoutContainer.visibility = View.VISIBLE
    }

    override fun setAutoPayEnabled(isEnabled: Boolean) {
        // The submit button is enabled and disabled only here, after the initial disable.
        submitBtn.isEnabled = isEnabled
    }
    // endregion

    // region ACTIVITY POST RESULT
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK leads to tracking. Other result codes are ignored, and the request code
        // is never checked.
        when(resultCode) {
            Activity.RESULT_OK -> {
                presenter.trackScreenView()
            }
        }
    }
    // endregion
}
