/*
 * Contract that looks up a payment's result once, by its reference id.
 */
package payments.bills

import bills.payment.PaymentReferenceRepository
import io.reactivex.Single

interface PaymentStatusSource {
    fun getPaymentStatus(paymentReferenceId: String): Single<PaymentReferenceRepository.PaymentResult>
}
