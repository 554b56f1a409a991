/*
 * Replaces the held question's options with the energy-type options the repository builds for the
 * given site, and wraps the copy in a new result.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

internal class QuestionSiteUpdater(
    private val question: AlraVoRDQuestion,
    private val repository: AlraVoRepositoryImpl
) : Function1<ModelResult<Site>, ModelResult<AlraVoRDQuestion>> {
    /**
     * The site result must carry a model; its success flag is not checked.
     */
    override fun invoke(it: ModelResult<Site>): ModelResult<AlraVoRDQuestion> =
        ModelResult(question.copy(options = repository.buildEnergyTypeOptions(it.model!!)), null)
}
