package app.electricity

import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType

/**
 * Electricity usage screens: usage by interval, the basic meter view and meter reads.
 */
interface ElectricityUsageNavigator {
    fun openElectricityUsage(usageIntervalType: UsageIntervalType, startDateOpt: String?, endDateOpt: String?)
    fun showElectricityUsage()
    fun openElectricityMeterRead()
    fun openSubmitReadPage()
    fun openUsageDetails()
    fun openEnergyUsage()
    fun openEnergyInsights()
    fun navigateBackFromUsage()
    fun controlVisibilityOfTheOtherUsageCard(showEverywhere: Boolean, isChargeNetAccountSubscribed: Boolean)
}
