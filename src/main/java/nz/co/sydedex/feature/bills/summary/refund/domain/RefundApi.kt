/*
 * Retrofit endpoints for refunds: a GET loads setup data, and two POSTs create a refund, either by
 * direct debit with only an amount or to a named bank account; both return the same response
 * model.
 */
package nz.co.sydedex.feature.bills.summary.refund.domain

import androidx.annotation.Keep
import io.reactivex.Single
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RefundSetupModel
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface RefundApi {

    @GET("refund/setup")
    fun fetchRefundSetup(): Single<RefundSetupModel>

    @POST("refund/createDirectDebit")
    fun createDirectDebitRefund(@Body createRefundModel: CreateRefundDirectDebitModel): Single<RequestRefundResponseModel>

    @POST("refund/create")
    fun createRefund(@Body createRefundModel: CreateRefundModel): Single<RequestRefundResponseModel>

    /**
     * Keep stops code shrinking from removing or renaming these request body classes and their
     * members.
     */
    @Keep
    data class CreateRefundDirectDebitModel(val amount: String)

    @Keep
    data class CreateRefundModel(val amount: String, val bankNo: String, val bankName: String)
}
