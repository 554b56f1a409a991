/*
 * Lists the account's payment options in a RecyclerView and turns a tap on one into a presenter
 * call or a switch to the options screen of PaymentOptionsActivity. showPaymentOptions maps each
 * option into a PaymentOptionViewModel by matching its type string against PaymentMethodType. Each
 * row's click carries the matched type, the model's plan type and whether the option is active
 * into onOptionClicked. The adapter is created with the fragment, so it outlives each view; the
 * presenter is attached in onViewCreated and detached before the view is destroyed.
 */
package overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.ui.PaymentOptionViewModel
import app.billing.ui.PaymentOptionsAdapter
import app.paymentoptions.CardPaymentPresenter
import app.paymentoptions.PaymentOptionsView
import app.resources.R.drawable as IconRes
import app.ui.ErrorStateFragment
import javax.inject.Inject
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentOptionsModel
import nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsActivity

/**
 * The start of payment options: how the account pays today (AutoPay, saved card, internet
 * banking), the active one ticked. Choosing one opens its own screen.
 */
class PaymentOptionsOverviewFragment : ErrorStateFragment(), PaymentOptionsView {

    @Inject
    lateinit var presenter: CardPaymentPresenter

    private val adapter = PaymentOptionsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = LinearLayoutManager(context)
            // The this@ label is needed because inside apply, a bare adapter refers to the
            // RecyclerView's own property.
            adapter = this@PaymentOptionsOverviewFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onRetry() {
        presenter.onRetry()
    }

    override fun showPaymentOptions(paymentOptionsModel: PaymentOptionsModel) {
        val options = paymentOptionsModel.paymentOptions
        adapter.setItems(options.mapIndexed { index, option ->
            val type = PaymentOptionsApi.PaymentMethodType.values().firstOrNull { it.type == option.type }
            PaymentOptionViewModel(
                iconRes = IconRes.payment_icon,
                type = type ?: PaymentOptionsApi.PaymentMethodType.INTERNET_BANKING,
                title = option.title,
                subtitle = option.cardNumber ?: "",
                shouldShowTick = option.active,
                desc = option.description,
                shouldShowDivider = index < options.lastIndex,
                itemClickListener = { onOptionClicked(type, paymentOptionsModel.planType, option.active) }
            )
        })
    }

    /** AutoPay in use opens its details (update or remove); otherwise the set-up starts. */
    private fun onOptionClicked(type: PaymentOptionsApi.PaymentMethodType?, planType: String, active: Boolean) {
        when (type) {
            PaymentOptionsApi.PaymentMethodType.AUTO_PAY ->
                PaymentOptionsApi.BankFileFormat.values().firstOrNull { it.type == planType }
                    ?.let { if (active) presenter.onPlanChanged(it) else presenter.onPlanSelected(it) }
            PaymentOptionsApi.PaymentMethodType.PAYMENT_CARD -> presenter.setUpdateCcv(false)
            PaymentOptionsApi.PaymentMethodType.INTERNET_BANKING,
            null -> (requireActivity() as PaymentOptionsActivity).showOptionsFragment()
        }
    }
}
