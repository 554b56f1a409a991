package naturalgas

import io.reactivex.Single as r_2
import retrofit2.Response as y_2
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.network.NaturalGasBillPeriodUsageDTO
import retrofit2.http.GET
import retrofit2.http.Query

interface NaturalPriroRoApi {
    /**
     * The year goes out as a query string, so the caller formats it.
     */
    @GET("naturalGas/getBillPeriodUsage")
    fun fetchBillPeriodUsage(@Query("year") year: String): r_2<y_2<NaturalGasBillPeriodUsageDTO>>
}
