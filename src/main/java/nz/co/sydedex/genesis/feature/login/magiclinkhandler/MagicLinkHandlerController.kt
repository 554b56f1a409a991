/*
 * Hosts the screen that verifies a magic link and shows either a spinner or an error state with
 * cancel and optional retry actions. newInstance puts the parameters into the fragment arguments,
 * onCreate reads them back and derives isB2c, and onViewCreated binds the views, shows the
 * spinner, attaches itself to the presenter and starts login. The presenter then calls the
 * MagicLinkView overrides, each of which replaces the spinner with a titled message. closeScreen
 * picks the exit path from isB2c.
 */
package nz.co.sydedex.genesis.feature.login.magiclinkhandler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import javax.inject.Inject
import app.magiclink.MagicLinkPresenter
import app.magiclink.MagicLinkView
import app.text.R.layout as LayoutIds
import app.text.R.string as Strings
import app.text.R.id as ViewIds
import app.ui.ErrorStateFragment
import app.ui.util.fadeIn
import app.ui.util.setVisible
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model.MagicLinkParameters

class MagicLinkHandlerController : ErrorStateFragment(), MagicLinkView {

    companion object {
        /**
         * Bundle key shared by newInstance and onCreate, so both must use this same constant.
         */
        private const val MAGIC_LINK_PARAMS = "MagicLinkHandlerController.magicLinkParams"

        /**
         * Passing the parameters through the arguments bundle keeps them available when the system
         * recreates the fragment, unlike a constructor argument.
         */
        fun newInstance(magicLinkParameters: MagicLinkParameters): MagicLinkHandlerController {
            val fragment = MagicLinkHandlerController()
            val bundle = Bundle().apply {
                putSerializable(MAGIC_LINK_PARAMS, magicLinkParameters)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Must be assigned before onViewCreated runs, because that method calls attachView and login.
     */
    @Inject
    lateinit var presenter: MagicLinkPresenter
    private lateinit var titleText: TextView
    private lateinit var messageText: TextView
    private lateinit var actionLayout: View
    private lateinit var retryButton: Button
    private lateinit var cancelButton: Button
    private lateinit var loadingSpinner: View
    /**
     * Set once in onCreate and reused unchanged for every login attempt, including retries.
     */
    private lateinit var magicLinkParameters: MagicLinkParameters

    /**
     * For example, B2CMagicLinkParameters gives true and BasicMagicLinkParameters gives false.
     */
    private var isB2c: Boolean = false

    // Hides the content and shows only the spinner while the link is being verified
    private fun showLoadingState() {
        // INVISIBLE rather than GONE keeps each view's layout space, so the screen does not reflow
        // when the content fades back in.
        with(actionLayout) { visibility = View.INVISIBLE }
        with(messageText) { visibility = View.INVISIBLE }
        with(titleText) { visibility = View.INVISIBLE }
        with(loadingSpinner) { visibility = View.VISIBLE }
    }

    /**
     * B2C links return through the presenter, while basic links finish the host activity; if the
     * fragment is detached, activity is null and nothing happens.
     */
    fun closeScreen() {
        if (isB2c) {
            presenter.goBack()
        } else {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // A missing or wrong argument makes this cast throw, so the fragment must be created
        // through newInstance.
        magicLinkParameters =
            bundle?.getSerializable(MAGIC_LINK_PARAMS) as MagicLinkParameters
        isB2c = magicLinkParameters is MagicLinkParameters.B2CMagicLinkParameters
    }

    /**
     * Used as the retry action: it switches back to the spinner before calling login again with
     * the same parameters.
     */
    fun verifyMagicLink() {
        showLoadingState()
        presenter.login(magicLinkParameters)
    }

    /**
     * Shows the generic error text but hides retry, leaving only a cancel button with its own
     * label.
     */
    override fun showRetryError() {
        messageText.run {
            fadeIn(this)
            setText(Strings.errorMessage)
        }
        titleText.run {
            fadeIn(this)
            setText(Strings.errorTitle)
        }
        fadeIn(actionLayout)
        retryButton.visibility = View.GONE
        cancelButton.run {
            setText(Strings.retryCancelLabel)
            setOnClickListener { closeScreen() }
        }
        loadingSpinner.setVisible(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            LayoutIds.magic_link_handler,
            container,
            false
        )
    }

    /**
     * This is the only error state that offers retry, so it sets VISIBLE explicitly to undo GONE
     * left by an earlier showRetryError or showAccountError.
     */
    override fun showGenericError() {
        messageText.run {
            fadeIn(this)
            setText(Strings.errorMessage)
        }
        titleText.run {
            fadeIn(this)
            setText(Strings.errorTitle)
        }
        fadeIn(actionLayout)
        retryButton.run {
            visibility = View.VISIBLE
            setOnClickListener { verifyMagicLink() }
        }
        cancelButton.run {
            setText(Strings.cancelLabel)
            setOnClickListener { closeScreen() }
        }
        loadingSpinner.setVisible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are bound before showLoadingState, because touching an unassigned lateinit
        // field would throw.
        titleText = view.findViewById(ViewIds.titleText)
        messageText = view.findViewById(ViewIds.messageText)
        actionLayout = view.findViewById(ViewIds.actionLayout)
        retryButton = view.findViewById(ViewIds.actionButton)
        cancelButton = view.findViewById(ViewIds.cancelButton)
        loadingSpinner = view.findViewById(ViewIds.loadingSpinner)
        showLoadingState()
        // Attaching first gives the presenter a view to report to before login starts.
        presenter.attachView(this)
        presenter.login(magicLinkParameters)
    }

    /**
     * No message is shown here; this path always goes back through the presenter, whatever the
     * value of isB2c.
     */
    override fun showExpiredLink() {
        presenter.goBack()
    }

    override fun showAccountError() {
        messageText.run {
            fadeIn(this)
            setText(Strings.accountErrorMessage)
        }
        titleText.run {
            fadeIn(this)
            setText(Strings.accountErrorTitle)
        }
        fadeIn(actionLayout)
        retryButton.visibility = View.GONE
        cancelButton.run {
            setText(Strings.accountCancelLabel)
            setOnClickListener { closeScreen() }
        }
        loadingSpinner.setVisible(false)
    }
}
