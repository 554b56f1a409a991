/*
 * Groups titles, a list of Site entries and contact details into one immutable value.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.account.zalmeno.Site

@Keep
data class AlraVoInfo(
    val titles: AlraVoInfoLabel,
    val sites: List<Site>,
    val mobileNumber: String,
    val email: String
)
