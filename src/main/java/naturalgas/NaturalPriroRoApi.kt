/*
 * Retrofit GET of natural gas bill-period usage for one year, sent as the year query parameter;
 * the Response wrapper exposes the HTTP status.
 */
package naturalgas

import io.reactivex.Single
import retrofit2.Response
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.network.NaturalGasBillPeriodUsageDTO
import retrofit2.http.GET
import retrofit2.http.Query

interface NaturalPriroRoApi {
    @GET("naturalGas/getBillPeriodUsage")
    fun fetchBillPeriodUsage(@Query("year") year: String): Single<Response<NaturalGasBillPeriodUsageDTO>>
}
