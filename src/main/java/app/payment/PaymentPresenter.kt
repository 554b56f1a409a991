/*
 * Declares the payment actions a presenter handles: submitting, changing the amount and retrying.
 */
package app.payment

import app.presenter.BasePresenter
import java.math.BigDecimal

abstract class PaymentPresenter : BasePresenter<PaymentView>() {

    abstract fun submitPayment(amountEntered: BigDecimal, payWithSavedCard: Boolean)

    abstract fun onAmountChanged(newAmount: BigDecimal)

    abstract fun retry()
}
