/*
 * Moving-out fields are required, while moving-in fields default to empty strings when omitted.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

@Keep
data class ScrapeAlraVo(
    val movingOutAddress: String,
    val movingOutDate: String,
    val movingInAddress: String = "",
    val movingInDate: String = ""
)
