/*
 * Builds a new yes/no question about access being prevented: Yes carries the info's
 * preventAccessLabel as its detail, and No has only its title.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionOption
import nz.co.sydedex.homemoveredesign.domain.model.RDYesNoOption

internal object PreventAccessQuestionBuilder :
    Function1<ModelResult<AlraVoRDInfo>, ModelResult<AlraVoRDQuestion>> {
    /**
     * The info model and its titles are read with safe calls. A failed or empty result therefore
     * still builds both options, with a null label on Yes.
     */
    override fun invoke(it: ModelResult<AlraVoRDInfo>): ModelResult<AlraVoRDQuestion> =
        ModelResult(
            AlraVoRDQuestion(
                false,
                listOf(
                    AlraVoRDQuestionOption(
                        RDYesNoOption.YES.title,
                        it.model?.titles?.preventAccessLabel,
                        true
                    ),
                    AlraVoRDQuestionOption(RDYesNoOption.NO.title)
                )
            ),
            null
        )
}
