/*
 * Holds the mapped feature flags for an account: which usage features apply, three electricity
 * booleans and two display messages.
 */
package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep

@Keep
data class EnergyIqFeatures(
    val features: List<UsageFeature>,
    val hasElectricity: Boolean,
    val hasSmartMeter: Boolean,
    val hasHourlyData: Boolean,
    val addElectricityMessage: AddElectricityMessage,
    val nonSmartMeterMessage: NonSmartMeterMessage,
) {

    /**
     * The DAO mapping produces only these four values and drops any feature string it does not
     * recognise.
     */
    @Keep
    enum class UsageFeature {
        ELECTRICITY,
        NATURAL_GAS,
        LPG,
        EV
    }

    @Keep
    data class AddElectricityMessage(
        val title: String,
        val subTitle: String,
        val action: String,
        val url: String
    )

    @Keep
    data class NonSmartMeterMessage(
        val title: String,
        val subTitle: String
    )
}
