/*
 * Maps UsageApi's natural gas bill period to the domain model, wrapped in a ValueHolder, through
 * the toResult extension.
 */
package naturalgas.billperiod2

import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi
import app.ui.util.ValueHolder

class NaturalGasBillPeriodApiDataSource(
    private val usageApi: UsageApi
) : NaturalGasBillPeriodDataSource {
    override fun getWidget() =
        usageApi.getNaturalGasBillPeriod().toResult({ ValueHolder.of(it.toDomainModel()) })
}
