package bills.payment

import io.reactivex.Observable

/**
 * Interface for payments setup callbacks
 *
 */
interface PaymentSetupCallbacks {

    /**
     * The user has completed registering a payment method successfully.
     *
     * @return An [Observable]
     */
    fun onPaymentSetupComplete(): Observable<Unit>
}
