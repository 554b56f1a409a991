/*
 * Declares the Retrofit payment endpoints, each returning a Single aliased as ApiCall. A payment
 * URL request posts an amount and a saved-card flag, and the URL and reference it returns are
 * mapped to PaymentPageUrlResult. The fee rate call posts only the amount. In both requests the
 * amount is sent as a String.
 */
package nz.co.sydedex.feature.bills.domain.api

import androidx.annotation.Keep
import io.reactivex.Single as ApiCall
import nz.co.sydedex.feature.bills.domain.api.model.PaymentSetupDAO
import nz.co.sydedex.feature.bills.domain.model.FeeRate
import nz.co.sydedex.feature.bills.domain.model.PaymentPageUrlResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PaymentApi {

    @GET("payment/setup")
    fun getPaymentSetup(): ApiCall<PaymentSetupDAO>

    @POST("payment/requestPaymentUrl")
    fun requestPaymentUrl(@Body body: PaymentUrlRequest): ApiCall<PaymentUrlResponse>

    @POST("payment/feeRate")
    fun getFeeRate(@Body feeRateRequest: FeeRateRequest): ApiCall<FeeRate>

    @Keep
    data class PaymentUrlResponse(
        val url: String,
        val reference: String
    ) {
        // Renames url to paymentPageUrl and reference to paymentReferenceId.
        fun toDomainModel() = PaymentPageUrlResult(
            paymentPageUrl = url,
            paymentReferenceId = reference
        )
    }

    @Keep
    data class PaymentUrlRequest(
        val amount: String,
        val payWithSavedCard: Boolean
    )

    @Keep
    data class FeeRateRequest(
        val amount: String
    )

}
