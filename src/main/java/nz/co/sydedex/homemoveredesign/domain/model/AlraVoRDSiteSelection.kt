/*
 * Pairs the chosen Site with the full list of sites it was picked from.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.account.zalmeno.Site

@Keep
data class AlraVoRDSiteSelection(
    val selectedSite: Site,
    val sites: List<Site>,
)
