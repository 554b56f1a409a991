/*
 * Enumerates sidekick widget types, with a single constant so far.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class SidekickType {
    /**
     * Gson reads the JSON value billPeriod as this constant.
     */
    @SerializedName("billPeriod")
    BillPeriod,
}
