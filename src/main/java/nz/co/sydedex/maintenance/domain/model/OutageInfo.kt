/*
 * Holds the same kind of fields as MaintenanceViewInfo without Parcelable support, and its action
 * list may be null.
 */
package nz.co.sydedex.maintenance.domain.model

import androidx.annotation.Keep

@Keep
data class OutageInfo(
    val title: String,
    val subTitle: String,
    val actions: List<Action>?,
    val imgUrl: String?,
    val timestamp: String?
) {

    @Keep
    data class Action(
        val title: String,
        val isShown: Boolean,
        val url: String
    )
}
