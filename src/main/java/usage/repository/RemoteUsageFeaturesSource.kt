package usage.repository

import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.model.EnergyIqFeaturesDAO
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi

class RemoteUsageFeaturesSource(
    private val usageApi: UsageApi,
) : UsageFeaturesSource {
    override fun fetchFeatures() = usageApi
        .getEnergyIqFeatures()
        .map(EnergyIqFeaturesDAO::toDomainModel)
        .toResult()
}
