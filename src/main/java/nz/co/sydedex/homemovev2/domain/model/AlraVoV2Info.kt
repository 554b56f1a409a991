/*
 * Groups title labels, the list of Site entries, and a mobile number and email; every field is
 * required, with no defaults.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.account.zalmeno.Site

@Keep
data class AlraVoV2Info(
    val titles: AlraVoV2InfoLabel,
    val sites: List<Site>,
    val mobileNumber: String,
    val email: String,
    val titlesRD: Title,
)
