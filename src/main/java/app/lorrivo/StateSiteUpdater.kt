/*
 * Puts the given site into the held state as selectedSite and wraps the copy in a new result.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState

internal class StateSiteUpdater(private val original: ModelResult<AlraVoRDState>) :
    Function1<ModelResult<Site>, ModelResult<AlraVoRDState>> {
    /**
     * Both the stored state result and the incoming site result must carry models.
     */
    override fun invoke(it: ModelResult<Site>): ModelResult<AlraVoRDState> =
        ModelResult(original.model!!.copy(selectedSite = it.model!!), null)
}
