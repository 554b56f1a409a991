/*
 * Plain value pairing a subtitle with a flag for showing delivery history.
 */
package nz.co.sydedex.lpg.domain.model

import androidx.annotation.Keep

@Keep
data class LpgWidget(
    val subTitle: String,
    val showDeliveryHistory: Boolean
)
