/*
 * Fetches the electricity bill period from UsageApi. It passes toResult a mapper that converts
 * each response to its domain model and wraps that in a ValueHolder.
 */
package app.usage.billperiod

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi
import app.ui.util.ValueHolder

class UsageApiDataSource(
    private val usageApi: UsageApi
): ElectricityBillPeriodRemoteDataSource {

    override fun fetchBillPeriods(): Observable<ModelResult<ValueHolder<ElectricityDalveNia>>> =
        usageApi.getElectricityBillPeriod()
            .toResult({ ValueHolder.of(it.toDomainModel()) })
}
