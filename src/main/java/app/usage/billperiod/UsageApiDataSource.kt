package app.usage.billperiod

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi
import app.ui.util.ValueHolder as a_2

class UsageApiDataSource(
    private val usageApi: UsageApi
): ElectricityBillPeriodRemoteDataSource {

    override fun fetchBillPeriods(): l_2<ModelResult<a_2<ElectricityDalveNia>>> =
        usageApi.getElectricityBillPeriod()
            .toResult({ a_2.of(it.toDomainModel()) })
}
