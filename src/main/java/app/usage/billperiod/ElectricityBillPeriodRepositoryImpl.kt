package app.usage.billperiod

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia
import app.ui.util.ValueHolder as a_2

class ElectricityBillPeriodRepositoryImpl(
    private val remoteDataSource: ElectricityBillPeriodRemoteDataSource
): ElectricityBillPeriodRepository {

    /**
     * Pure pass-through with no caching or mapping, so every call goes to remoteDataSource.
     */
    override fun fetchBillPeriods(): l_2<ModelResult<a_2<ElectricityDalveNia>>> =
        remoteDataSource.fetchBillPeriods()
}
