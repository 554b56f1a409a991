package payments.bills

import bills.payment.PaymentReferenceRepository
import io.reactivex.Single as r_2

/**
 * Looks up the status of one payment by its reference id.
 */
interface PaymentStatusSource {
    fun getPaymentStatus(paymentReferenceId: String): r_2<PaymentReferenceRepository.PaymentResult>
}
