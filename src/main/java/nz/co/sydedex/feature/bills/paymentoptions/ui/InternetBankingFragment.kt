/*
 * Shows bank transfer details as a list of name/value rows plus a styled note, and lets the user
 * copy values to the clipboard with a snackbar confirmation. Once its views are looked up, the
 * fragment attaches itself to the injected presenter and asks it to load plans each time it
 * starts. It then receives details, loading state or errors through the view interface methods.
 * Those callbacks use lateinit views, so onViewCreated must have run before any of them arrive.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import errors.ApiError
import app.paymentoptions.InternetBankingView
import app.paymentoptions.PaymentPlanPresenter
import app.ui.util.capitalizeWords
import app.ui.util.setStyledText
import app.ui.ErrorStateFragment
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.InternetBankingModel
import res.R
import ui.snackbar.CustomSnackbar
import ui.snackbar.SnackbarType
import javax.inject.Inject

class InternetBankingFragment : ErrorStateFragment(), InternetBankingView {

    @Inject
    lateinit var presenter: PaymentPlanPresenter

    private lateinit var layoutContainer: LinearLayout
    private lateinit var container: ScrollView
    private lateinit var swiftCodeTv: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_internet_banking, container, false)
    }

    override fun showInternetBankingDetails(internetBankingModel: InternetBankingModel) {
        container.visibility = View.VISIBLE
        // Loading runs on every start, so old rows are cleared first to avoid showing them twice.
        layoutContainer.removeAllViews()
        internetBankingModel.internetBanking.forEach { bankDetails ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_password_ids, layoutContainer, false)
            val nameTv = itemView.findViewById<TextView>(R.id.name_tv)
            val detailTv = itemView.findViewById<TextView>(R.id.detail_tv)
            nameTv.text = bankDetails.name
            detailTv.text = bankDetails.value
            val actionBt = itemView.findViewById<View>(R.id.detail_action_bt)
            // Copies the text the row is showing, so "12 34-56" lands on the clipboard as
            // "123456".
            actionBt.setOnClickListener {
                // Spaces and dashes are stripped before copying
                copyToClipboard(detailTv.text.toString()
                        .replace("[ -]".toRegex(), ""))
                // The tracking event name is "copy" followed by the row label, passed through
                // capitalizeWords and then given an uppercase first character.
                presenter.trackCtaClick("copy" + nameTv.text.toString().capitalizeWords().replaceFirstChar(Char::uppercase))
            }
            layoutContainer.addView(itemView)
        }
        val descriptionSubstrings = internetBankingModel.swiftCode.descriptionSubstrings
        // Without style ranges, the note is plain text with no tap-to-copy.
        if (descriptionSubstrings != null) {
            swiftCodeTv.setStyledText(
                    internetBankingModel.swiftCode.description,
                    descriptionSubstrings)
            // Only the first range whose category is "swiftCode" becomes the copy target; if there
            // is none, tapping the note does nothing.
            descriptionSubstrings.find { item -> item.category == "swiftCode" }
                    ?.let { swiftCodeStyle: StyledString ->
                        swiftCodeTv.setOnClickListener { copyToClipboard(swiftCodeStyle.text) }
                    }
        } else {
            swiftCodeTv.text = internetBankingModel.swiftCode.description
        }
    }

    override fun showError(error: ApiError?) {
        // The base class handles the error first; a non-null error then hides the content and
        // swaps in the generic title and message.
        super.showError(error)
        error?.let {
            container.visibility = View.GONE
            showError(R.string.information_error_title, R.string.information_error_message)
        }
        // The retry action is wired even when the error is null.
        actionButton?.setOnClickListener { onRetry() }
    }

    override fun onStart() {
        super.onStart()
        // Plans are requested on every start, so coming back to the screen fetches them again.
        presenter.loadPlans()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutContainer = view.findViewById(R.id.details)
        container = view.findViewById(R.id.main_container)
        swiftCodeTv = view.findViewById(R.id.notes_text)
        setupToolbar()
        // Attached only after the views are bound, so presenter callbacks can use the lateinit
        // fields.
        presenter.attachView(this)
    }

    override fun onRetry() {
        presenter.removePlan()
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        // Content is hidden whatever the flag says; only a details callback makes it visible
        // again.
        container.visibility = View.GONE
    }

    private fun showError(errorTitle: Int, errorSubtitle: Int) {
        titleView?.setText(errorTitle)
        subtitleView?.setText(errorSubtitle)
    }

    private fun copyToClipboard(text: String) {
        // The require calls throw if the fragment is no longer attached.
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        CustomSnackbar.CustomSnackbarBuilder(requireActivity() as AppCompatActivity,
                requireView(),
                SnackbarType.TEXT_BUTTON,
                getString(R.string.internet_banking_copied))
                .build().show()
    }

    companion object {

        fun newInstance(): InternetBankingFragment {
            return InternetBankingFragment()
        }
    }

    private fun setupToolbar() {
        setHasOptionsMenu(true)
        // The cast fails if the host activity is not an AppCompatActivity.
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.supportActionBar?.setTitle(R.string.internet_banking_title)
    }

}
