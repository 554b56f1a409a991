package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep

@Keep
data class EnergyIqFeaturesDAO(
    val features: List<UsageFeatureDAO>,
    val hasElectricity: Boolean,
    val hasSmartMeter: Boolean,
    val hasHourlyData: Boolean,
    val addElectricityMessage: EnergyIqFeatures.AddElectricityMessage,
    val nonSmartMeterMessage: EnergyIqFeatures.NonSmartMeterMessage,
) {

    @Keep
    data class UsageFeatureDAO(
        val type: String
    )

    /**
     * Matching is exact and case-sensitive, so "Electricity" or "ev" returns null.
     */
    private fun usageFeatureFromDataModel(usageFeatureString: String): EnergyIqFeatures.UsageFeature? {
        return when (usageFeatureString) {
            "electricity" -> EnergyIqFeatures.UsageFeature.ELECTRICITY
            "naturalGas" -> EnergyIqFeatures.UsageFeature.NATURAL_GAS
            "lpg" -> EnergyIqFeatures.UsageFeature.LPG
            "evPlan" -> EnergyIqFeatures.UsageFeature.EV
            else -> null
        }
    }


    fun toDomainModel(): EnergyIqFeatures {

        val usageFeatures = mutableListOf<EnergyIqFeatures.UsageFeature>()

        // Input order is kept and duplicates are not removed, so ["lpg","x","lpg"] yields [LPG,
        // LPG].
        features.forEach { feature ->
            usageFeatureFromDataModel(feature.type)?.let {
                usageFeatures.add(it)
            }
        }

        return EnergyIqFeatures(
            features = usageFeatures,
            hasElectricity = hasElectricity,
            hasSmartMeter = hasSmartMeter,
            hasHourlyData = hasHourlyData,
            addElectricityMessage = addElectricityMessage,
            nonSmartMeterMessage = nonSmartMeterMessage,
        )
    }
}
