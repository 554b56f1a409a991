/*
 * Fills the held question with two plan-type choices, fixed term first and then flexible, titled
 * from the info result when it succeeds. A failed result yields the question with an empty option
 * list.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionOption

internal class PlanTypeOptionsBuilder(private val question: AlraVoRDQuestion) :
    Function1<ModelResult<AlraVoRDInfo>, ModelResult<AlraVoRDQuestion>> {
    override fun invoke(it: ModelResult<AlraVoRDInfo>): ModelResult<AlraVoRDQuestion> {
        val options: MutableList<AlraVoRDQuestionOption> = mutableListOf()
        if (it.isSuccess) {
            // Neither option starts selected. isFixedTerm is the flag that SelectedFixedTermMapper
            // reads back to tell the two apart.
            options += AlraVoRDQuestionOption(
                it.model!!.titlesRD.choosePlanFixedTerm,
                selected = false,
                isFixedTerm = true,
                detailProvided = ""
            )
            options += AlraVoRDQuestionOption(
                it.model!!.titlesRD.choosePlanFlexible,
                selected = false,
                isFixedTerm = false,
                detailProvided = ""
            )
        }
        // The copy replaces any options the question already had, including on failure, where the
        // list is empty.
        return ModelResult(question.copy(options = options), null)
    }
}
