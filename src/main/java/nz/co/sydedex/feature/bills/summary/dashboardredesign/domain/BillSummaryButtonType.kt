/*
 * Actions a bill summary button can trigger, read by Gson from the JSON strings makePayment or
 * viewDetails.
 */
package nz.co.sydedex.feature.bills.summary.dashboardredesign.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
enum class BillSummaryButtonType {
    @JsonKey("makePayment")
    MakePayment,

    @JsonKey("viewDetails")
    ViewDetails,
    ;
}
