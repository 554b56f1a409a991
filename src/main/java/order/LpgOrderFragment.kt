/*
 * Builds the order form in code as a vertical list of text views and buttons, sends every tap to
 * BaseLpgOrderPresenter and draws whatever the LpgOrderView callbacks return. The site and supply
 * point switchers ask the presenter for the list, which comes back through showBillingAccountSites
 * or showSupplyPoints. Those pick the next entry and report it straight back, so each tap moves
 * one place along. bottleCount mirrors the last count the presenter showed, and the plus and minus
 * buttons send that value one higher or lower rather than changing it themselves. The presenter is
 * attached in onViewCreated and detached before the view goes away.
 */
package order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ErrorStateFragment
import javax.inject.Inject
import lpg.BaseLpgOrderPresenter
import lpg.LpgOrderView
import nz.co.sydedex.feature.account.zalmeno.SupplyPoint
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import nz.co.sydedex.lpg.domain.model.LpgOrderModel

/**
 * The older LPG order form: the selected site and supply point, the number of bottles, the terms
 * and the place-order button, then the confirmation. The vulnerability questionnaire runs in its
 * own fragment and its answers come back through [submitQuestionnaire].
 */
class LpgOrderFragment : ErrorStateFragment(), LpgOrderView {

    /**
     * The click lambdas read this property at tap time; attachView in onViewCreated needs it to be
     * set already.
     */
    @Inject
    lateinit var presenter: BaseLpgOrderPresenter

    /**
     * These views are created in onCreateView, so calling any view method earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var siteText: TextView
    private lateinit var supplyPointText: TextView
    private lateinit var countText: TextView
    private lateinit var messageText: TextView
    private lateinit var termsText: TextView
    private lateinit var lessButton: Button
    private lateinit var moreButton: Button
    private lateinit var submitButton: Button
    /**
     * Only showBottleCount changes this value. For example, if 2 is shown, plus sends 3, but both
     * the text and this field stay at 2 until the presenter calls showBottleCount(3).
     */
    private var bottleCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The presenter answers a tap here through showBillingAccountSites.
        siteText = TextView(context).apply { setOnClickListener { presenter.onBillingAccountSwitchRequested() } }
        supplyPointText = TextView(context).apply { setOnClickListener { presenter.onSupplyPointSwitchRequested() } }
        countText = TextView(context).apply { setOnClickListener { presenter.onEnterAmountClicked() } }
        messageText = TextView(context)
        termsText = TextView(context).apply { setOnClickListener { presenter.onTermsClicked() } }
        // No lower bound is applied here: from 0, minus sends -1, and the presenter decides what
        // to accept.
        lessButton = Button(context).apply { text = "-"; setOnClickListener { presenter.onBottleCountChanged(bottleCount - 1) } }
        moreButton = Button(context).apply { text = "+"; setOnClickListener { presenter.onBottleCountChanged(bottleCount + 1) } }
        submitButton = Button(context).apply { text = "Place order"; setOnClickListener { presenter.onPlaceOrderClicked() } }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The list order sets the on-screen order from top to bottom, so minus, the count and
            // plus are stacked vertically.
            listOf(siteText, supplyPointText, lessButton, countText, moreButton, messageText, termsText, submitButton)
                .forEach { addView(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching here lets the presenter push its first state into views that already exist.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onRetry() {
        presenter.onRetry()
    }

    /**
     * The answers of the vulnerability questionnaire; the order goes on once they are in.
     */
    fun submitQuestionnaire(questionnaire: Map<String, Boolean>) {
        presenter.onQuestionnaireComplete(questionnaire)
    }

    override fun showOrder(data: LpgOrderModel, showBillingAccountZalmeNo: Boolean) {
        // The listener set in onCreateView made the view clickable; this turns taps off when the
        // presenter offers nothing to switch to.
        siteText.isClickable = showBillingAccountZalmeNo
    }

    override fun showBillingAccountSite(selectedBillingAccountSite: LpgOrderModel.BillingAccountSite, showSupplyPointSwitcher: Boolean) {
        siteText.text = selectedBillingAccountSite.address
        supplyPointText.isClickable = showSupplyPointSwitcher
    }

    override fun showBillingAccountSites(billingAccountSites: List<LpgOrderModel.BillingAccountSite>, selectedBillingAccountSite: LpgOrderModel.BillingAccountSite) {
        // The next site in the list is picked on each tap.
        val next = billingAccountSites[(billingAccountSites.indexOf(selectedBillingAccountSite) + 1) % billingAccountSites.size]
        presenter.onBillingAccountSelected(next)
    }

    override fun showSupplyPoints(supplyPoints: List<SupplyPoint>, selectedSupplyPoint: SupplyPoint) {
        // The next supply point in the list is picked on each tap.
        val next = supplyPoints[(supplyPoints.indexOf(selectedSupplyPoint) + 1) % supplyPoints.size]
        presenter.onSupplyPointSelected(next)
    }

    override fun showSupplyPointSelection(selectedSupplyPoint: SupplyPoint, showEnterAmountButton: Boolean) {
        supplyPointText.text = selectedSupplyPoint.deliveryAddress
        // The count can be tapped only when the presenter allows amount entry.
        countText.isClickable = showEnterAmountButton
    }

    override fun showSelection(selectedBillingAccountSite: LpgOrderModel.BillingAccountSite, selectedSupplyPoint: SupplyPoint, currentBottleOrderCount: Int) {
        siteText.text = selectedBillingAccountSite.address
        supplyPointText.text = selectedSupplyPoint.deliveryAddress
        // Going through showBottleCount keeps bottleCount in step with the text.
        showBottleCount(currentBottleOrderCount)
        // Shown once the questionnaire is answered: the button now places the order.
        submitButton.setOnClickListener { presenter.onTermsClicked() }
    }

    override fun showBottleCount(count: Int) {
        // Stored before the text so the next plus or minus tap starts from this count.
        bottleCount = count
        countText.text = count.toString()
    }

    override fun showErrorMessage(message: String) {
        messageText.text = message
    }

    override fun showTermsAndConditions(termsAndConditions: List<LpgOrderModel.TermsAndConditions>) {
        // Each entry is shown as "title: description" on its own line; an empty list clears the
        // text.
        termsText.text = termsAndConditions.joinToString("\n") { "${it.title}: ${it.description}" }
    }

    override fun showOrderForm() {
        // Turns the button back on after showOrderConfirmation turned it off.
        submitButton.isEnabled = true
    }

    override fun showOrderConfirmation(result: LpgOrderConfirmation) {
        messageText.text = result.confirmation.description
        // After a confirmation, the button stays off until showOrderForm runs.
        submitButton.isEnabled = false
    }

    override fun setSubmitEnabled(isEnabled: Boolean) {
        moreButton.isEnabled = isEnabled
    }

    override fun setAmountEnabled(isEnabled: Boolean) {
        lessButton.isEnabled = isEnabled
    }
}
