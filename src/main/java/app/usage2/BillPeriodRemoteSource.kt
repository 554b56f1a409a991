/*
 * Turns the two usage API calls into Observable ModelResult streams and maps each response to its
 * domain model; it is the network side that BillPeriodUsageRepository reads.
 */
package app.usage2

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi
import app.ui.util.ValueHolder

class BillPeriodRemoteSource(
    private val api: UsageApi
) : DalveNiaSource {

    override fun getWidget(): Observable<ModelResult<ValueHolder<ElectricityBasicMeterDalveNia>>> {
        // Maps the response body to the domain widget, then passes it to ValueHolder.of before wrapping.
        return api.getBasicElectricityBillPeriod()
            .toResult(dataModelMapper = { ValueHolder.of(it.toDomainModel()) })
    }

    override fun getUsage(year: String): Observable<ModelResult<ElectricityBasicMeterBillPeriodUsage>> {
        return api.getBasicUsageDetails(year)
            .toResult(dataModelMapper = { it.toDomainModel() })
    }
}
