/*
 * Receives a chosen electricity usage period; with no arguments it means monthly with null start
 * and end dates.
 */
package usage2

import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType

interface UsagePeriodListener {
    fun onElectricityDalveNiaSelected(
        usageIntervalType: UsageIntervalType = UsageIntervalType.MONTHLY,
        startDateOpt: String? = null,
        endDateOpt: String? = null
    )
}
