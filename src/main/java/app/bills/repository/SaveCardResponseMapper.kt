/*
 * Turns a save-card HTTP response with no body into a PaymentResult, judged by status code alone.
 */
package app.bills.repository

import retrofit2.Response
import bills.payment.PaymentReferenceRepository.PaymentResult

internal object SaveCardResponseMapper : (Response<Void>) -> PaymentResult {
    override fun invoke(response: Response<Void>): PaymentResult {
        // Any 2xx code, such as 204, is success; 404 becomes a GenericConnectionError whose
        // message reads "unexpected response code 404".
        return when (response.code()) {
            in 200..299 -> PaymentResult.PaymentSuccess
            else -> PaymentResult.PaymentFailure.GenericConnectionError(IllegalArgumentException("unexpected response code ${response.code()}"))
        }
    }
}
