package bills.payment

import nb.Completable

interface PaymentStatusSource {
    /**
     * A Completable carries no value, only completion or an error.
     */
    fun getPaymentStatus(): Completable
}
