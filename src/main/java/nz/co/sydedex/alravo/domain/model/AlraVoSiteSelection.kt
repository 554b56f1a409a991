/*
 * Pairs one selected Site with a list of Site values.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.account.zalmeno.Site

@Keep
data class AlraVoSiteSelection(val selectedSite: Site, val sites: List<Site>)
