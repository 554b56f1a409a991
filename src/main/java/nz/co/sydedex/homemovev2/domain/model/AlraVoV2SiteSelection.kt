/*
 * Pairs the list of sites with the selected one, which is null when none is chosen.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.account.zalmeno.Site

@Keep
data class AlraVoV2SiteSelection(
    val selectedSite: Site?,
    val sites: List<Site>
)
