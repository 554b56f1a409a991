/*
 * Groups the step labels, site list, mobile number, email and RD titles into one immutable value.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.account.zalmeno.Site

@Keep
data class AlraVoRDInfo(
    val titles: AlraVoRDInfoLabel,
    val sites: List<Site>,
    val mobileNumber: String,
    val email: String,
    val titlesRD: RDTitle
)
