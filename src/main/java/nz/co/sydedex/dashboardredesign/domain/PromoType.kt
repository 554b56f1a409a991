/*
 * Promotion kinds; Gson maps the JSON strings "New" and "Updated" to these constants.
 */
package nz.co.sydedex.dashboardredesign.domain

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class PromoType {
    @SerializedName("New") NEW,
    @SerializedName("Updated") UPDATED
}
