/*
 * Copies the title and detail of the question's first selected option onto the held record's
 * meter-reading-prevention fields.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

internal class RdOptionTitleApplier(private val rd: AlraVoRD) :
    Function1<ModelResult<AlraVoRDQuestion>, AlraVoRD> {
    /**
     * first throws NoSuchElementException when no option is selected. When several options are
     * selected, only the earliest one counts.
     */
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): AlraVoRD =
        it.model!!.options.first { option ->
            option.selected
        }.let { option ->
            rd.copy(preventingMeterReading = option.title, preventingMeterReadingDescription = option.detailProvided)
        }
}
