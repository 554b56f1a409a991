/*
 * Reports payment status through a Completable, which signals only completion or an error.
 */
package bills.payment

import io.reactivex.Completable

interface PaymentStatusSource {
    fun getPaymentStatus(): Completable
}
