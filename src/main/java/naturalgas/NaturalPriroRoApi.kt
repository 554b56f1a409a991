package naturalgas

import nb.r_2
import nu.y_2
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.network.NaturalGasBillPeriodUsageDTO
import qu.GET
import qu.Query

interface NaturalPriroRoApi {
    /**
     * The year goes out as a query string, so the caller formats it.
     */
    @GET("naturalGas/getBillPeriodUsage")
    fun fetchBillPeriodUsage(@Query("year") year: String): r_2<y_2<NaturalGasBillPeriodUsageDTO>>
}
