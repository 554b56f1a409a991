/*
 * Turns a SidekickWidgetModel into a bound current-bill-period view and routes that view's clicks
 * to a SidekickNavigator. createView first converts every optional model area into one
 * CurrentBillPeriodViewModel through the private toWidgetState extensions and binds it, then
 * attaches listeners. The info-icon listener is set only when billArea.info exists, and the button
 * listener only when buttonArea exists. String codes from the model are matched against enum
 * entries; some lookups fall back to a default, others leave null.
 */
package app.sidekick.ui

import android.content.Context
import android.view.View
import app.billperiod.ButtonDisplayType
import app.billperiod.ButtonInfo
import app.billperiod.ButtonType2
import app.billperiod.ContactInfo
import app.billperiod.CurrentBillPeriodViewModel
import app.billperiod.EnergyUnit
import app.billperiod.EnergyUsed
import app.billperiod.EstimatedUsage
import app.billperiod.InfoOverlay
import app.billperiod.ProgressStep
import app.billperiod.StatusBar
import app.billperiod.StatusMessage
import app.billperiod.SupplyInfo
import app.billperiod.SupplyType2
import app.markup.SpannedTextBuilder
import nz.co.selvovik.R
import nz.co.brarora.appcommons.ui.StringCategory
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.sydedex.dashboardredesign.sidekick.domain.BarArea
import nz.co.sydedex.dashboardredesign.sidekick.domain.BillArea
import nz.co.sydedex.dashboardredesign.sidekick.domain.ButtonType
import nz.co.sydedex.dashboardredesign.sidekick.domain.ContactArea
import nz.co.sydedex.dashboardredesign.sidekick.domain.HeaderArea
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickWidgetModel
import nz.co.sydedex.dashboardredesign.sidekick.domain.SupplyType
import nz.co.sydedex.dashboardredesign.sidekick.domain.TitleArea
import nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.DRDCurrentBillPeriodView
import sidekick.SidekickWidgetFactory

class SidekickViewFactory(
    private val context: Context,
    private val navigator: SidekickNavigator
) : SidekickWidgetFactory {

    /**
     * Each call creates a fresh view. The info dialog gets an empty title and the styled
     * description; if describe returns null, no dialog opens.
     */
    override fun createView(model: SidekickWidgetModel, onDone: (String) -> Unit): View {
        return DRDCurrentBillPeriodView(context).apply {
            bindModel(model.toWidgetState())
            
            // 1. Info icon click
            model.billArea?.info?.let { billInfo ->
                infoIconClickListener = {
                    val descText = StyledText(billInfo.description, billInfo.descriptionSubstrings)
                    descText.describe()?.let { text ->
                        navigator.showInfoDialog("", text)
                    }
                }
            }

            // 2. Buttons
            model.buttonArea?.let {
                // Each click makes at most one navigator call, chosen by type: both combined types
                // open details, GAS refreshes and ORDER_LPG hides. Types not listed make no call.
                // onDone then always receives buttonType.typeName, whichever branch ran.
                buttonClickListener = { buttonType ->
                    when (buttonType) {
                        ButtonType2.CURRENT_BILL_PERIOD_ELECTRICITY -> {
                            navigator.onCurrentBillPeriodElectricityClick()
                        }
                        ButtonType2.CURRENT_BILL_PERIOD_COMBINED_ELEC,
                        ButtonType2.CURRENT_BILL_PERIOD_COMBINED_GAS -> {
                            navigator.openDetails()
                        }
                        ButtonType2.CURRENT_BILL_PERIOD_GAS -> {
                            navigator.refresh()
                        }
                        ButtonType2.MY_PRODUCTS -> {
                            navigator.onMyProductsClick()
                        }
                        ButtonType2.BILL_INSIGHT -> {
                            navigator.onBillInsightClick()
                        }
                        ButtonType2.ORDER_LPG -> {
                            navigator.hide()
                        }
                        else -> Unit
                    }
                    onDone(buttonType.typeName)
                }
            }
        }
    }

    /**
     * Styles the text with a single StringCategory coloured by the primary reference colour. The
     * builder's result is returned unchanged, so a null result reaches the caller, which then
     * skips the dialog.
     */
    private fun StyledText.describe(): CharSequence? {
        return SpannedTextBuilder(context)
            .setCategories(
                listOf(
                    StringCategory(
                        name = "",
                        color = R.color.ref_drd_style_color_primary
                    ),
                ),
            )
            .buildText(this)
    }

    /**
     * Each area maps independently. A missing area, or a missing list inside it, becomes a null
     * field rather than an empty default. Mapped lists keep the model's order, with one element
     * out for each element in.
     */
    private fun SidekickWidgetModel.toWidgetState() = CurrentBillPeriodViewModel(
        statusMessage = headerArea?.toWidgetState(),
        energyUsed = titleArea?.toWidgetState(),
        supplyInfos = supplyTypesArea?.supplyTypes?.map { it.toWidgetState() },
        estimatedUsage = billArea?.toWidgetState(),
        statusBar = barArea?.toWidgetState(),
        buttonTypes = buttonArea?.buttons?.map { it.toWidgetState() },
        progressStepBar = progressArea?.progressBar?.map {it.toWidgetState()},
        contactInfo = contactArea?.toWidgetState()
    )


    /**
     * Copies title and current one-to-one into a ProgressStep.
     */
    private fun nz.co.sydedex.dashboardredesign.sidekick.domain.ProgressBar.toWidgetState() =
        ProgressStep(
            title = title,
            current = current
        )

    /**
     * Both enums are looked up by string equality, and the first match wins. An unknown string
     * gives null rather than a default; for example, a buttonType that no ButtonType2 typeName
     * carries yields buttonType = null.
     */
    private fun ButtonType.toWidgetState() = ButtonInfo(
        displayType = ButtonDisplayType.entries.firstOrNull { type -> type.displayType == displayType },
        buttonType = ButtonType2.entries.firstOrNull { type -> type.typeName == buttonType },
        buttonLabel = buttonLabel
    )

    /**
     * Copies the raw description and substrings. Unlike the bill info overlay, no
     * SpannedTextBuilder runs here.
     */
    private fun ContactArea.toWidgetState(): ContactInfo {
        return ContactInfo(
            description = description,
            descriptionSubstrings = descriptionSubstrings
        )
    }

    /**
     * The ratio passes through unchanged; leftText and rightText become leftTitle and rightTitle.
     */
    private fun BarArea.toWidgetState() = StatusBar(
        ratio = ratio,
        leftTitle = leftText,
        rightTitle = rightText
    )

    /**
     * The overlay reuses the bill area's own title. Its subtitle is the description built by
     * SpannedTextBuilder with the flag set to true, and a null build becomes an empty string.
     */
    private fun BillArea.toWidgetState() = EstimatedUsage(
        title = title,
        info = info?.let { billInfo ->
            val descText = StyledText(billInfo.description, billInfo.descriptionSubstrings)
            InfoOverlay(
                title = title,
                subTitle =  SpannedTextBuilder(context).buildText(descText, true) ?: ""
            )
        }
    )

    /**
     * A unit string that matches no EnergyUnit.currentUnit falls back to EnergyUnit.Dollar, so an
     * unrecognised unit still renders as Dollar.
     */
    private fun  TitleArea.toWidgetState() = EnergyUsed(
        title = title,
        secondaryTitle = secondaryTitle,
        valueWhole = valueWhole,
        value = value,
        unit = EnergyUnit.entries.firstOrNull { it.currentUnit ==  unit} ?: EnergyUnit.Dollar,
        valueDecimal =  valueDecimal,
        valueDate = valueDate
    )

    /**
     * Only the header's value is carried over, as the status description.
     */
    private fun HeaderArea.toWidgetState() = StatusMessage(
        description = value
    )

    /**
     * An unknown supply type string falls back to SupplyType2.ELECTRICITY. An unknown unit stays
     * null here, unlike TitleArea's Dollar default.
     */
    private fun SupplyType.toWidgetState() = SupplyInfo(
        type = SupplyType2.entries.firstOrNull { it.typeName ==  type} ?: SupplyType2.ELECTRICITY,
        text = text,
        value = value,
        unit = EnergyUnit.entries.firstOrNull { it.currentUnit ==  unit}
    )
}
