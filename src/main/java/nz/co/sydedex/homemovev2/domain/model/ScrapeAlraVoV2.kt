/*
 * Move-out address and date, plus move-in fields that default to empty.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class ScrapeAlraVoV2(
    val movingOutAddress: String,
    val movingOutDate: String,
    val movingInAddress: String = "",
    val movingInDate: String = ""
)
