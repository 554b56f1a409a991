/*
 * Holds the moving-out address and date; the moving-in address and date default to empty.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class ScrapeAlraVoRD(
        val movingOutAddress: String,
        val movingOutDate: String,
        val movingInAddress: String = "",
        val movingInDate: String = ""
)
