/*
 * Renders one bill-period card from a CurrentBillPeriodViewModel. The layout is inflated once in
 * init and its child views are cached in fields. bindModel is the only public entry point: it
 * hands each model section to its own setter, which shows or hides that part of the layout
 * depending on whether the section is null. Taps on the link, CTA and info icon are passed on
 * through the two listener properties, which callers set. The supply rows are rebuilt on every
 * bind, while the other views are updated in place.
 */
package nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui

import android.content.Context
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams

import app.billperiod.ButtonDisplayType
import app.billperiod.ButtonInfo
import app.billperiod.ButtonType2
import app.billperiod.ContactInfo
import app.billperiod.CurrentBillPeriodViewModel
import app.billperiod.EnergyUnit
import app.billperiod.EnergyUsed
import app.billperiod.EstimatedUsage
import app.billperiod.ProgressStep
import app.billperiod.SetupStep
import app.billperiod.StatusBar
import app.billperiod.StatusMessage
import app.billperiod.SupplyInfo
import app.billperiod.formatWithUnit
import app.billperiod.getSupplyTypeResId

import app.ui.util.setStyledText
import app.ui.util.setTextAppearanceRes

import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdPizzaTrackerView

import dashboardresources.R.color as ColorRes
import dashboardresources.R.dimen as DimenRes
import dashboardresources.R.id as IdRes
import dashboardresources.R.layout as LayoutRes
import dashboardresources.R.string as StringRes
import dashboardresources.R.style as StyleRes
class DRDCurrentBillPeriodView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val statusMessageText: TextView
    private val energyUsedValue: TextView
    private val energyUsedSubtitle: TextView
    private val energyUsedContainer: ConstraintLayout
    private val energyUnitLabel: TextView
    private val energyUsedAmount: TextView
    private val energyCostLabel: TextView
    private val energyUsedDetail: TextView
    private val energyGuideline: Guideline
    private val energyUsedFooter: TextView
    private val supplyInfoContainer: LinearLayout
    private val estimatedUsageContainer: View
    private val estimatedUsageText: TextView
    private val estimatedUsageInfoIcon: AppCompatImageView
    private val contactInfoContainer: View
    private val statusBarContainer: View
    private val statusProgressBar: ProgressBar
    private val statusBarTitle: TextView
    private val statusBarSubtitle: TextView
    private val linkButton: TextView
    private val ctaButton: DrdActionButton
    private val progressTracker: DrdPizzaTrackerView
    private val contactInfoText: TextView
    /**
     * Receives the ButtonType2 of the tapped link or CTA button. The click handlers read this
     * property at tap time, so setting it after bindModel still takes effect; while it is null,
     * taps do nothing.
     */
    var buttonClickListener: ((ButtonType2) -> Unit)? = null
    /**
     * Called with no arguments when the estimated-usage info icon is tapped, so the caller must
     * already hold the info it wants to show.
     */
    var infoIconClickListener: (() -> Unit)? = null

    init {
        inflate(context, LayoutRes.viewCurrentBillPeriod, this)
        statusMessageText = findViewById(IdRes.statusMessage)
        energyUsedValue = findViewById(IdRes.energyUsedValue)
        energyUsedSubtitle = findViewById(IdRes.energyUsedSubtitle)
        energyUsedContainer = findViewById(IdRes.energyUsedContainer)
        energyUnitLabel = findViewById(IdRes.energyUnitLabel)
        energyUsedAmount = findViewById(IdRes.energyUsedAmount)
        energyCostLabel = findViewById(IdRes.energyCostLabel)
        energyUsedDetail = findViewById(IdRes.energyUsedDetail)
        energyGuideline = findViewById(IdRes.energyGuideline)
        energyUsedFooter = findViewById(IdRes.energyUsedFooter)
        supplyInfoContainer = findViewById(IdRes.supplyInfoContainer)
        estimatedUsageContainer = findViewById(IdRes.estimatedUsageContainer)
        estimatedUsageText = findViewById(IdRes.estimatedUsageText)
        estimatedUsageInfoIcon = findViewById(IdRes.estimatedUsageInfoIcon)
        contactInfoContainer = findViewById(IdRes.contactInfoContainer)
        statusBarContainer = findViewById(IdRes.statusBarContainer)
        statusProgressBar = findViewById(IdRes.statusProgressBar)
        statusBarTitle = findViewById(IdRes.statusBarTitle)
        statusBarSubtitle = findViewById(IdRes.statusBarSubtitle)
        linkButton = findViewById(IdRes.linkButton)
        ctaButton = findViewById(IdRes.ctaButton)
        progressTracker = findViewById(IdRes.progressTracker)
        contactInfoText = findViewById(IdRes.contactInfoText)
    }

    /**
     * Each call appends a new horizontal, centred row to supplyInfoContainer, with a top margin of
     * supplyRowTopMargin, and returns it for the caller to fill.
     */
    private fun createSupplyRow(): LinearLayout = LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                0, resources.getDimensionPixelSize(DimenRes.supplyRowTopMargin), 0, 0
            )
        }
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }.also {
        supplyInfoContainer.addView(it)
    }

    /**
     * Starts from a clone of the container's current constraints and rewires three anchors. For
     * Dollar, the unit label starts at the parent, sits on the guideline, and the amount follows
     * the label's end, so the sign comes before the number. Otherwise, the amount starts at the
     * parent and the label is aligned with energyUsedDetail's start, just below it.
     */
    private fun applyEnergyUnitLayout(isUnitTypeDollar: Boolean) {
        ConstraintSet().apply {
            clone(energyUsedContainer)

            connect(
                energyUnitLabel.id, ConstraintSet.START,
                if (isUnitTypeDollar) ConstraintSet.PARENT_ID else energyUsedDetail.id, ConstraintSet.START, 0
            )
            connect(
                energyUsedAmount.id, ConstraintSet.START,
                if (isUnitTypeDollar) energyUnitLabel.id else ConstraintSet.PARENT_ID,
                if (isUnitTypeDollar) ConstraintSet.END else ConstraintSet.START,
                0
            )
            connect(
                energyUnitLabel.id,
                if (isUnitTypeDollar) ConstraintSet.BOTTOM else ConstraintSet.TOP,
                if (isUnitTypeDollar) energyGuideline.id else energyUsedDetail.id,
                ConstraintSet.BOTTOM,
                0
            )

            applyTo(energyUsedContainer)
        }

        // The text appearances are applied before setTextColor so that the single textColor set
        // below overrides any colour the styles carry.
        energyUnitLabel.setTextAppearanceRes(
            if (isUnitTypeDollar) StyleRes.energyTextDollar else StyleRes.energyUnitText
        )

        energyUsedDetail.setTextAppearanceRes(
            if (isUnitTypeDollar) StyleRes.energyTextDollar else StyleRes.energyDetailText
        )

        // Despite the inverted test, this is the same mapping as energyUsedDetail: the dollar
        // style for Dollar, the detail style otherwise.
        energyCostLabel.setTextAppearanceRes(
            if (!isUnitTypeDollar) StyleRes.energyDetailText else StyleRes.energyTextDollar
        )

        val textColor = ContextCompat.getColor(context, ColorRes.textColor)
        energyUnitLabel.setTextColor(textColor)
        energyUsedDetail.setTextColor(textColor)
        energyCostLabel.setTextColor(textColor)
    }

    /**
     * Copies the text into a SpannableString and swaps each URLSpan for a NoUnderlineUrlSpan with
     * the same url over the same start and end range, then writes the text back.
     */
    private fun replaceUrlSpans(textView: TextView) {
        val spannable = SpannableString(textView.text)
        val urlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in urlSpans) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            spannable.setSpan(NoUnderlineUrlSpan(span.url), start, end, 0)
        }
        textView.text = spannable
    }

    /**
     * All three conditions must hold: no energy used, no supply infos (null, not merely empty) and
     * a progress step bar present. Only then are the container's margins zeroed. No code path sets
     * them again, so they stay zeroed for later binds of the same view.
     */
    private fun resetSupplyMargins(model: CurrentBillPeriodViewModel) {
        val isEnergyUsedOrSupplyInfoHidden =
            model.energyUsed == null && model.supplyInfos == null && model.progressStepBar != null
        if (isEnergyUsedOrSupplyInfoHidden) {
            supplyInfoContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(0, 0, 0, 0)
            }
        }
    }

    /**
     * A null list returns before any button is touched. The buttons are only ever made visible
     * here, never hidden. If several entries share a display type, the last label wins. A null
     * buttonType leaves any earlier click listener on that button in place.
     */
    private fun setButtonTypeView(buttonTypes: List<ButtonInfo>?) {
        if (buttonTypes == null) return
        for (buttonInfo in buttonTypes) {
            val buttonLabel = buttonInfo.buttonLabel
            val buttonType = buttonInfo.buttonType
            when (buttonInfo.displayType) {
                ButtonDisplayType.LINK -> {
                    linkButton.text = buttonLabel
                    linkButton.visibility = VISIBLE
                    buttonType?.let { type -> linkButton.setOnClickListener { buttonClickListener?.invoke(type) } }
                }

                ButtonDisplayType.CTA -> {
                    // When no label is given, the CTA falls back to the defaultCtaLabel string.
                    ctaButton.setControlLabel(buttonLabel ?: context.getText(StringRes.defaultCtaLabel).toString())
                    ctaButton.visibility = VISIBLE
                    buttonType?.let { type -> ctaButton.setOnClickListener { buttonClickListener?.invoke(type) } }
                }

                else -> Unit

            }
        }
    }

    /**
     * The text and the container have opposite visibility: contactInfoText shows when info is
     * present, and contactInfoContainer shows when it is absent.
     */
    private fun setContactInfo(contactInfo: ContactInfo?) {
        contactInfoText.isVisible = contactInfo != null
        contactInfoContainer.isVisible = contactInfo == null
        if (contactInfo == null) return

        contactInfoText.setStyledText(contactInfo.description, contactInfo.descriptionSubstrings)
        // Linkify must run before replaceUrlSpans, because the phone-number links it adds are
        // URLSpans that the swap then replaces.
        Linkify.addLinks(contactInfoText, Linkify.PHONE_NUMBERS)

        contactInfoText.setLinkTextColor(ContextCompat.getColor(context, ColorRes.textColor))
        replaceUrlSpans(contactInfoText)
    }

    /**
     * With no valueDate, the value is split across views: the sign goes in energyUnitLabel, the
     * whole part in energyUsedAmount and the decimal part in energyUsedDetail, laid out by the
     * Dollar test. With a valueDate, that string fills energyUsedAmount at 40 (the float textSize
     * setter uses sp), and the footer is hidden.
     */
    private fun setEnergyUsedView(energyUsed: EnergyUsed?) {
        energyUsedValue.isVisible = energyUsed != null
        energyUsedContainer.isVisible = energyUsed != null
        if (energyUsed == null) return

        energyUsedValue.text = energyUsed.title
        energyUsedSubtitle.text = energyUsed.secondaryTitle
        // The subtitle is hidden for both a null and an empty secondaryTitle.
        energyUsedSubtitle.isVisible = !energyUsed.secondaryTitle.isNullOrEmpty()
        energyUsed.valueDate.also {
            if (it == null) {
                energyUnitLabel.text = energyUsed.unit.currentSign
                applyEnergyUnitLayout(energyUsed.unit == EnergyUnit.Dollar)
                energyUsedAmount.text = energyUsed.valueWhole
                energyUsedDetail.text = energyUsed.valueDecimal
            } else {
                energyUsedAmount.text = it
                energyUsedAmount.textSize = 40f
                energyUsedFooter.visibility = GONE
            }
        }
    }

    /**
     * The info icon and its click handler are set only when info is non-null.
     */
    private fun setEstimatedUsageView(estimatedUsage: EstimatedUsage?) {
        estimatedUsageContainer.isVisible = estimatedUsage != null
        if (estimatedUsage == null) return

        estimatedUsageText.text = estimatedUsage.title
        estimatedUsageInfoIcon.isVisible = estimatedUsage.info != null
        estimatedUsage.info?.let {
            estimatedUsageInfoIcon.setOnClickListener { infoIconClickListener?.invoke() }
        }
    }

    /**
     * The tracker is shown whenever the list is non-null. It returns early, leaving the statuses
     * unchanged, if no step is marked current or if the current title matches no SetupStep title.
     */
    private fun setProgressStepBar(progressStep: List<ProgressStep>?) {
        progressTracker.isVisible = progressStep != null
        if (progressStep == null) return

        val stepTitle = progressStep.firstOrNull { it.current }?.title ?: return
        progressTracker.isVisible = true
        val setupStep = SetupStep.values().firstOrNull { it.title == stepTitle } ?: return

        // The three steps are always shown in this order. logicMap covers only these three, so the
        // !! below needs setupStep to be one of them.
        val displaySteps = listOf(
            SetupStep.ACCOUNT_SETUP,
            SetupStep.CONNECTION_IN_PROGRESS,
            SetupStep.ADDRESS_CONNECTED
        )

        // Steps shown as completed for each current step
        val logicMap = mapOf(
            SetupStep.ACCOUNT_SETUP to listOf(SetupStep.ACCOUNT_SETUP),
            SetupStep.CONNECTION_IN_PROGRESS to listOf(
                SetupStep.ACCOUNT_SETUP, SetupStep.CONNECTION_IN_PROGRESS
            ),
            SetupStep.ADDRESS_CONNECTED to listOf(
                SetupStep.ACCOUNT_SETUP,
                SetupStep.CONNECTION_IN_PROGRESS,
                SetupStep.ADDRESS_CONNECTED
            )
        )

        // Each displayed step is marked done when it appears in the current step's list. For
        // example, a current step titled like CONNECTION_IN_PROGRESS gives done, done, not done.
        val statuses = displaySteps.map {
            DrdPizzaTrackerView.Status(
                it.title, stepTitle == it.title || logicMap[setupStep]!!.contains(it)
            )
        }

        progressTracker.setStatuses(statuses)
    }

    private fun setStatusBarView(statusBarInfo: StatusBar?) {
        statusBarContainer.isVisible = statusBarInfo != null
        if (statusBarInfo == null) return

        // The ratio is scaled to hundredths and truncated, so 0.456 becomes 45.6 and then 45.
        // ProgressBar clamps any out-of-range value to its own min and max.
        statusProgressBar.progress = (statusBarInfo.ratio * 100).toInt()
        statusBarTitle.text = statusBarInfo.leftTitle
        statusBarSubtitle.text = statusBarInfo.rightTitle
    }

    private fun setStatusMessage(statusMessage: StatusMessage?) {
        statusMessageText.isVisible = statusMessage != null
        if (statusMessage == null) return

        statusMessageText.text = statusMessage.description
    }

    /**
     * All rows are removed first, so repeated binds do not stack. A first row is created even for
     * a null list, but it stays hidden along with the container. An empty list leaves one empty,
     * visible row.
     */
    private fun setSupplyInfosView(supplyInfoList: List<SupplyInfo>?) {
        supplyInfoContainer.removeAllViews()
        var currentSupplyRow = createSupplyRow()
        currentSupplyRow.isVisible = supplyInfoList != null
        supplyInfoContainer.isVisible = supplyInfoList != null
        if (supplyInfoList == null) return

        supplyInfoList.forEachIndexed { index, supplyInfo ->
            // Two supply items per row
            if (index != 0 && index % 2 == 0) {
                currentSupplyRow = createSupplyRow()
            }
            // The item is inflated with attachToRoot false and then added with WRAP_CONTENT
            // params, which replace the params it was inflated with.
            val supplyView = LayoutInflater.from(context).inflate(
                LayoutRes.itemSupplyInfo, currentSupplyRow, false
            ).also {
                currentSupplyRow.addView(
                    it,
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }

            val supplyInfoTitle = supplyView.findViewById<TextView>(IdRes.supplyInfoTitle)
            val supplyInfoSubtitle = supplyView.findViewById<TextView>(IdRes.supplyInfoSubtitle)
            val supplyInfoIcon = supplyView.findViewById<ImageView>(IdRes.supplyInfoIcon)

            supplyInfoIcon.setImageResource(supplyInfo.type.getSupplyTypeResId())
            supplyInfoTitle.text = supplyInfo.text
            // Items are freshly inflated, so when value is null the subtitle keeps the visibility
            // set in the item layout. When unit is null, the subtitle text is set to null.
            supplyInfo.value?.let {
                supplyInfoSubtitle.isVisible = true
                supplyInfoSubtitle.text = supplyInfo.unit?.let { unit -> unit.formatWithUnit(it) }
            }
        }
    }

    /**
     * Can be called again on new data. resetSupplyMargins runs last and reads the whole model
     * rather than a single section.
     */
    fun bindModel(model: CurrentBillPeriodViewModel) {
        setStatusMessage(model.statusMessage)
        setEnergyUsedView(model.energyUsed)
        setSupplyInfosView(model.supplyInfos)
        setEstimatedUsageView(model.estimatedUsage)
        setStatusBarView(model.statusBar)
        setButtonTypeView(model.buttonTypes)
        setProgressStepBar(model.progressStepBar)
        setContactInfo(model.contactInfo)
        resetSupplyMargins(model)
    }
}
