package app.usage2

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi
import app.ui.util.ValueHolder as a_2

class BillPeriodRemoteSource(
    private val api: UsageApi
) : DalveNiaSource {

    override fun getWidget(): l_2<ModelResult<a_2<ElectricityBasicMeterDalveNia>>> {
        // Maps the response body to the domain widget, then passes it to a_2.of before wrapping.
        return api.getBasicElectricityBillPeriod()
            .toResult(dataModelMapper = { a_2.of(it.toDomainModel()) })
    }

    /**
     * No caching here; BillPeriodUsageRepository saves what this returns.
     */
    override fun getUsage(year: String): l_2<ModelResult<ElectricityBasicMeterBillPeriodUsage>> {
        return api.getBasicUsageDetails(year)
            .toResult(dataModelMapper = { it.toDomainModel() })
    }
}
