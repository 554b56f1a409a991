/*
 * Declares the Retrofit GET endpoints for the LPG delivery summary, order status and paged
 * delivery history. Each endpoint emits one parsed model or an error through an RxJava Single.
 */
package lpg2

import io.reactivex.Single

import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderSummaryModel

import retrofit2.http.GET
import retrofit2.http.Query

interface LpgApi {

    @GET("lpg/deliverySummary")
    fun getOrderSummary(@Query("supplyAgreementId") supplyAgreementId: String): Single<LpgOrderSummaryModel>

    @GET("lpg/orderStatus")
    fun getOrderStatus(): Single<LpgOrderStatusModel>

    /**
     * skip and pageSize travel as query parameters for paging, and Retrofit leaves a null
     * supplyAgreementId out of the request.
     */
    @GET("lpg/deliveryHistory")
    fun getDeliveryHistory(@Query("supplyAgreementId") supplyAgreementId: String?,
                           @Query("skip") skip: Int,
                           @Query("pageSize") pageSize: Int): Single<LpgDeliveryHistoryModel>

}
