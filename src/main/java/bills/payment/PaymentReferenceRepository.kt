/*
 * Resolves a payment reference id into one PaymentResult: success, cancellation, or a connection
 * error carrying its Throwable cause.
 */
package bills.payment

import io.reactivex.Single

interface PaymentReferenceRepository {

    sealed class PaymentResult {
        sealed class PaymentFailure : PaymentResult() {
            data class GenericConnectionError(val cause: Throwable) : PaymentFailure()
            object Cancelled : PaymentFailure()
        }

        object PaymentSuccess : PaymentResult()
    }

    fun getPaymentResult(paymentReferenceId: String): Single<PaymentResult>
}
