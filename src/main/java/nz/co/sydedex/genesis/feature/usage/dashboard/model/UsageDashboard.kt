/*
 * Body of getUsageAtAGlance: a list of titled, typed widgets plus an optional address.
 */
package nz.co.sydedex.genesis.feature.usage.dashboard.model

import androidx.annotation.Keep

@Keep
data class UsageDashboard (
        val widgets: List<UsageWidget>,
        val address: String?) {

    @Keep
    open class UsageWidget(
        val title: String,
        val type: String)
}
