/*
 * Shows a screen where the user picks an auto-pay option for a bill payment plan, using the plan
 * format passed in through newInstance. The format is read in onCreate and controls how each
 * option row is laid out and described. onViewCreated binds the views and attaches itself to the
 * presenter, and every onResume asks the presenter for setup data. The showAutoPaySetup callback
 * then fills the header and rebuilds the option rows. Tapping a row marks it selected and passes
 * its tagged option to the presenter, and Next sends the plan format.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible

import javax.inject.Inject

import app.ui.ErrorStateFragment
import app.ui.util.setTextWithSubstrings as setHighlightedText
import app.ui.util.fadeIn as startFadeIn
import app.paymentoptions.AutoPaySetupPresenter
import app.paymentoptions.AutoPaySetupView
import analytics.AnalyticsLogger
import analytics.ScreenNavigator
import errors.ApiError
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.string as StringRes
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySetupModel

class PaymentOptionsFragment2 : ErrorStateFragment(), AutoPaySetupView {

    @Inject
    lateinit var presenter: AutoPaySetupPresenter
    @Inject
    lateinit var analyticsScreenTracker: ScreenNavigator
    @Inject
    lateinit var analyticsEventTracker: AnalyticsLogger

    /**
     * Read from the arguments in onCreate, so it must not be touched before then or the lateinit
     * access throws.
     */
    private lateinit var planType: PaymentOptionsApi.BankFileFormat

    private lateinit var container: View
    private lateinit var layoutContainer: LinearLayout
    private lateinit var nextButton: View
    private lateinit var cardSubtitleTextView: TextView
    private lateinit var updateHeader: TextView
    private lateinit var addHeader: View

    /**
     * Row that currently shows the tick, kept so the next selection can clear it; null until a row
     * is first selected.
     */
    private var selectedOptionView: ViewGroup? = null
    /**
     * Set from each model in showAutoPaySetup and used to choose the title, which header is shown
     * and the host activity's isUpdate flag.
     */
    private var autoPayExists = false

    companion object {
        private const val ARGS_PLAN_TYPE = "extra.plan.type"

        /**
         * The fragment must be created here, because onCreate casts the stored argument to a
         * non-null format and fails if it is missing.
         */
        fun newInstance(planType: PaymentOptionsApi.BankFileFormat): PaymentOptionsFragment2 {
            return PaymentOptionsFragment2().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGS_PLAN_TYPE, planType)
                }
            }
        }
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        // Content is hidden while loading so the base class's loading state is not drawn over
        // stale rows.
        container.isVisible = !loading
    }

    override fun onError(error: ApiError?) {
        super.onError(error)
        // A null error only reaches the base handler; the content is hidden and the generic error
        // texts are shown only when there is an actual error.
        if (error != null) {
            container.isVisible = false
            showError(StringRes.errorTitle, StringRes.errorSubtitle)
        }
    }

    private fun updateToolbarTitle(isUpdate: Boolean) {
        (activity as AppCompatActivity).supportActionBar?.setTitle(if (isUpdate)
            StringRes.updateAutoPayTitle else StringRes.setUpAutoPayTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        planType = arguments?.getSerializable(ARGS_PLAN_TYPE) as PaymentOptionsApi.BankFileFormat
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes.fragmentAutoPaySetup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cardSubtitleTextView = view.findViewById(IdRes.cardSubtitle)
        addHeader = view.findViewById(IdRes.addHeader)
        updateHeader = view.findViewById(IdRes.updateHeader)
        container = view.findViewById(IdRes.container)
        layoutContainer = view.findViewById(IdRes.layoutContainer)
        nextButton = view.findViewById(IdRes.nextButton)

        // Starts with the set-up title, and showAutoPaySetup switches it once the model says
        // whether auto-pay already exists.
        updateToolbarTitle(false)

        setHasOptionsMenu(true)
        nextButton.setOnClickListener { onNextClicked(it) }
        // actionButton comes from the base class and may be absent, hence the safe call.
        actionButton?.setOnClickListener { onSkipClicked(it) }
        // Attached only after every view field is bound, because the view callbacks write to them.
        presenter.attachView(this)
    }

    private fun onNextClicked(view: View) {
        // Only the plan format is sent here; the chosen option has already reached the presenter
        // through selectOption.
        presenter.selectPlan(planType)
    }

    override fun onRetry() {
        // Retry closes the flow through the presenter, the same call the skip button makes.
        presenter.onClose()
    }

    override fun onResume() {
        super.onResume()
        presenter.onStart()
        // Runs on every resume, so the option list is rebuilt each time the screen comes back.
        presenter.onSetupRequested()
    }

    override fun showAutoPaySetup(autoPaySetupModel: AutoPaySetupModel, selectedIndex: Int) {
        // Assumes the host is a PaymentOptionsActivity; any other host makes this cast throw.
        autoPayExists = autoPaySetupModel.isAutoPayExist
        (activity as PaymentOptionsActivity).isUpdate = autoPayExists
        updateToolbarTitle(autoPayExists)
        showAutoPayState(autoPaySetupModel)
        // Clears old rows so that repeated callbacks do not stack duplicate rows.
        layoutContainer.removeAllViews()

        // Only card and direct-debit options are kept, and the index counts positions in this
        // filtered list. For example, with options [other, card, direct debit] and selectedIndex
        // 1, the direct-debit row is preselected.
        autoPaySetupModel.autoPayOptions.filter {
            listOf(
                PaymentOptionsApi.AutoPayType.CREDIT_DEBIT_CARD.type,
                PaymentOptionsApi.AutoPayType.DIRECT_DEBIT.type
            ).contains(it.type)
        }
            .forEachIndexed { index, it ->
                addOptionView(index, it, selectedIndex)
            }
    }

    private fun showAutoPayState(autoPaySetupModel: AutoPaySetupModel) {
        addHeader.isVisible = !autoPayExists
        updateHeader.isVisible = autoPayExists
        if (!autoPayExists) {
            cardSubtitleTextView.text = autoPaySetupModel.accountInfo
        } else {
            showUpdateHeader(autoPaySetupModel.title, autoPaySetupModel.showDiscountApplied)
        }
    }

    private fun showError(errorTitle: Int, errorSubtitle: Int) {
        titleView?.setText(errorTitle)
        subtitleView?.setText(errorSubtitle)
        errorView?.apply {
            startFadeIn()
        }
    }

    @SuppressLint("MissingInflatedId")
    private fun addOptionView(index: Int, autoPayOption: AutoPaySetupModel.AutoPayOption, selectedIndex : Int) {
        var description = ""
        var layoutRes = LayoutRes.autoPayOptionItem
        var showDescription = true

        // PPD and NPA_BASIC use the plan row layout and wrap the description in brackets, so
        // "Monthly" becomes "(Monthly)". NPA_PLUS shows the raw description, and other formats
        // keep the default layout with an empty description.
        when (planType) {
            PaymentOptionsApi.BankFileFormat.PPD,
            PaymentOptionsApi.BankFileFormat.NPA_BASIC -> {
                layoutRes = LayoutRes.autoPayPlanOptionItem
                description = "(${autoPayOption.description})"
            }
            PaymentOptionsApi.BankFileFormat.NPA_PLUS -> {
                description = autoPayOption.description ?: ""
            }
            else -> {
            }
        }
        val child = LayoutInflater.from(context).inflate(layoutRes, layoutContainer, false)
        val textView = child.findViewById<TextView>(IdRes.optionTitle)
        val subtextView = child.findViewById<TextView>(IdRes.optionDescription)
        val ivSelectedTick = child.findViewById<View>(IdRes.selectedTick)
        val recommendedBadge = child.findViewById<View>(IdRes.recommendedBadge)

        textView.text = autoPayOption.title
        // The description view is optional in the inflated layout, and it is shown only when the
        // option's own description is non-empty.
        if (subtextView != null) {
            showDescription = if (!TextUtils.isEmpty(autoPayOption.description)) {
                subtextView.text = description
                true
            } else {
                false
            }
            subtextView.isVisible = showDescription
        }
        recommendedBadge?.isVisible = autoPayOption.recommended
        // Every row starts without a tick; only selectOption makes it visible.
        ivSelectedTick.isVisible = false
        child.setOnClickListener { onOptionClicked(it) }
        // The tag carries the option so that selectOption can pass it to the presenter on a later
        // click.
        child.tag = autoPayOption
        if(index==selectedIndex){
            // Preselection happens before the row is added, and the cast requires the row's root
            // view to be a ViewGroup.
            selectOption(child as ViewGroup)
        }
        layoutContainer.addView(child)
    }

    private fun onSkipClicked(view: View) {
        presenter.onClose()
    }

    private fun showUpdateHeader(title: AutoPaySetupModel.AutoPayOptionTitle, discountApplied: Boolean) {
        // Skipped when the fragment has no context, leaving the header unchanged.
        context?.run {
            updateHeader.setHighlightedText(title.description,title.descriptionSubstrings)
            if (discountApplied) {
                // Render the badge view into a bitmap and append it to the header as an image span
                val view = LayoutInflater.from(this).inflate(
                    LayoutRes.discountAppliedBadge, null
                ) as TextView
                view.text = this@PaymentOptionsFragment2.getString(StringRes.discountApplied)
                // Unspecified specs let the badge take its natural size, and the layout call gives
                // it bounds so drawToBitmap has a non-zero size to draw.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)

                // The image span covers only the last of the three spaces, so the first two stay
                // as a gap between the text and the badge.
                val discountedTextImage = SpannableString("   ")
                val bitmap = view.drawToBitmap()
                discountedTextImage.setSpan(
                    ImageSpan(this, bitmap),
                    discountedTextImage.length - 1,
                    discountedTextImage.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // concat keeps the highlight spans already set on the header text.
                updateHeader.text = TextUtils.concat(updateHeader.text, discountedTextImage)
            }
        }
    }


    private fun onOptionClicked(view: View) {
        selectOption(view as ViewGroup)
    }

    /**
     * Clears the previous row first, so at most one row is ticked. Clicking the already selected
     * row clears it and sets it again, and the presenter is still told.
     */
    private fun selectOption(currentItemView: ViewGroup) {
        selectedOptionView?.isSelected = false
        selectedOptionView?.findViewById<View>(IdRes.selectedTick)?.visibility = View.GONE
        currentItemView.isSelected = true
        currentItemView.findViewById<View>(IdRes.selectedTick)?.visibility = View.VISIBLE
        selectedOptionView = currentItemView
        // Next is enabled only by a selection made here.
        nextButton.isEnabled = true
        presenter.selectOption(currentItemView.tag as AutoPaySetupModel.AutoPayOption)
    }
}
