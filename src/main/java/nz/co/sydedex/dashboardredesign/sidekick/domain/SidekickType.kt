package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

@Keep
enum class SidekickType {
    /**
     * This is the only constant, so every SidekickModel has BillPeriod as its widgetType.
     */
    @c_2("billPeriod")
    BillPeriod,
}
