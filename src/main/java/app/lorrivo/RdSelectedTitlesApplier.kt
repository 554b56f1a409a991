/*
 * Replaces the record's energyTypes with the titles of every selected option, in option order.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

internal class RdSelectedTitlesApplier(private val rd: AlraVoRD) :
    Function1<ModelResult<AlraVoRDQuestion>, AlraVoRD> {
    /**
     * Options A (selected), B and C (selected) give [A, C]. No selection gives an empty list.
     */
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): AlraVoRD =
        rd.copy(energyTypes = it.model!!.options.filter { it.selected }.map { it.title })
}
