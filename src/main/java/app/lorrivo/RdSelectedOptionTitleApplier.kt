/*
 * Sets the held record's isDogOnsite to the title of the question's first selected option.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

internal class RdSelectedOptionTitleApplier(private val rd: AlraVoRD) :
    Function1<ModelResult<AlraVoRDQuestion>, AlraVoRD> {
    /**
     * With no option selected, first throws NoSuchElementException; any later selections are
     * ignored.
     */
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): AlraVoRD =
        it.model!!.options.first { it.selected }.let {
            rd.copy(isDogOnsite = it.title)
        }
}
