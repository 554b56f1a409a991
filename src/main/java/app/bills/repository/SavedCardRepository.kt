/*
 * Submits a payment reference to the save-card API on the IO scheduler and reports the outcome as
 * a PaymentResult, mapping status codes through SaveCardResponseMapper.
 */
package app.bills.repository

import bills.payment.PaymentReferenceRepository.PaymentResult
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import nz.co.brarora.appcommons.extensions.isNetworkConnectionException
import nz.co.sydedex.feature.bills.domain.api.SavedCardApi
import payments.bills.PaymentStatusSource

class SavedCardRepository(
    private val savedCardApi: SavedCardApi
) : PaymentStatusSource {
    override fun getPaymentStatus(paymentReferenceId: String): Single<PaymentResult> {
        // onErrorReturn turns a failed call into a result, so subscribers get a PaymentResult
        // instead of an error.
        return savedCardApi.saveCard(SavedCardApi.SaveCardRequest(paymentReferenceId)).map(SaveCardResponseMapper)
            .onErrorReturn { it.toSaveCardResult() }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Network connection exceptions count as Cancelled; any other throwable is kept inside a
     * GenericConnectionError.
     */
    private fun Throwable.toSaveCardResult(): PaymentResult {
        return if (isNetworkConnectionException()) {
            PaymentResult.PaymentFailure.Cancelled
        } else PaymentResult.PaymentFailure.GenericConnectionError(this)
    }
}
