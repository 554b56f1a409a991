/*
 * Copies the site's id and registry-address flag onto the held record as siteId and
 * registryAddressUsed.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD

internal class RdSiteApplier(private val rd: AlraVoRD) :
    Function1<ModelResult<Site>, AlraVoRD> {
    /**
     * The site result must carry a model.
     */
    override fun invoke(it: ModelResult<Site>): AlraVoRD =
        rd.copy(registryAddressUsed = it.model!!.isRegistryAddress, siteId = it.model!!.id)
}
