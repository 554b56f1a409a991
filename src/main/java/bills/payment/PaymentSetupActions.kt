package bills.payment

import io.reactivex.Observable

/**
 * Interface for payments setup actions
 *
 */
interface PaymentSetupActions {

    /**
     * The user has dismissed the payment setup.
     *
     * @return an [Observable]
     */
    fun onPaymentSetupDismissed(): Observable<Unit>
}
