/*
 * Holds one dashboard state in which the add-electricity message, the usage data and a bill
 * failure are each optional and default to null.
 */
package app.usage.dashboard

import app.core.failure.BillFailure
import nz.co.sydedex.genesis.feature.usage.common.model.EnergyIqFeatures
import nz.co.sydedex.genesis.feature.usage.dashboard.model.UsageDashboard

data class UsageDashboad(val addElectricityMessage: EnergyIqFeatures.AddElectricityMessage? = null,
                         val usage: UsageDashboard? = null,
                         val error: BillFailure? = null)
