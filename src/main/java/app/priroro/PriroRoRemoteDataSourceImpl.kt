/*
 * Fetches bill-period gas usage for a year from NaturalPriroRoApi and converts the response into a
 * ModelResult of the domain NaturalPriroRo.
 */
package app.priroro

import app.ui.util.ModelResult
import app.usage.billing.NaturalPriroRo
import naturalgas.NaturalPriroRoApi
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.network.NaturalGasBillPeriodUsageDTO

class PriroRoRemoteDataSourceImpl(
    private val api: NaturalPriroRoApi
) : PriroRoRemoteDataSource {

    private object PriroRoMapper : (NaturalGasBillPeriodUsageDTO) -> NaturalPriroRo {
        override fun invoke(usage: NaturalGasBillPeriodUsageDTO): NaturalPriroRo = usage.toDomainModel()
    }

    override fun fetchUsage(year: String): Observable<ModelResult<NaturalPriroRo>> {
        return api.fetchBillPeriodUsage(year).toResult(PriroRoMapper)
    }
}
