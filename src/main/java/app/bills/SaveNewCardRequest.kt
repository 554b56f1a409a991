/*
 * Exposes the payment status lookup for a reference id as a Single payment result.
 */
package app.bills

import bills.payment.PaymentReferenceRepository
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import payments.bills.PaymentStatusSource

class SaveNewCardRequest(
    private val saveNewCardAgent: PaymentStatusSource
) : PaymentReferenceRepository {

    override fun getPaymentResult(paymentReferenceId: String): Single<PaymentReferenceRepository.PaymentResult> {
        val subject = SingleSubject.create<PaymentReferenceRepository.PaymentResult>()
        // The status request starts immediately, not on subscription, and the SingleSubject caches
        // its success or error for later subscribers.
        saveNewCardAgent.getPaymentStatus(paymentReferenceId).subscribe(subject)
        return subject
    }

}
