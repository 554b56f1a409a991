/*
 * Holds dashboard content as immutable data classes: a greeting, an account-switch header and a
 * list of widgets, each class marked @Keep so code shrinking keeps it.
 */
package nz.co.sydedex.dashboard.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.model.dashboard.Badge
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
data class Dashboard(
    val greeting: Greeting,
    val accountSwitch: AccountSwitch,
    val widgets: List<Widget>
) {

    @Keep
    data class Greeting(
        val title: String,
        val subTitle: String,
        val dateDisplay: String,
        val email: String?
    )

    /**
     * selectedSiteAddress defaults to an empty string but may also be null, so readers must handle
     * both.
     */
    @Keep
    data class AccountSwitch(
        val title: String,
        val customerNumber: String,
        val customerName: String,
        val hasEarlyAccess: Boolean,
        val icon: String,
        val accountTitle: String,
        val selectedSiteAddress: String? = "",
        val supplyTypes: List<SupplyType>,
        val shouldShowSiteSwitch: Boolean,
        val selectedBillingAccountSiteCount: Int
    )

    /**
     * badges defaults to null, not an empty list.
     */
    @Keep
    data class Widget(
        val title: String,
        val type: String,
        val badges: List<Badge>? = null
    )
}
