/*
 * Sets a banner's fixed-term flag from a list of booleans, taking the first one on a successful
 * non-empty result and false otherwise.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.homemoveredesign.domain.model.Banner

internal class BannerPlanTypeUpdater(private val original: ModelResult<Banner>) :
    Function1<ModelResult<List<Boolean>>, ModelResult<Banner>> {
    override fun invoke(it: ModelResult<List<Boolean>>): ModelResult<Banner> =
        if (it.isSuccess && it.model!!.isNotEmpty())
            /**
             * For example, a successful [true, false] gives true, while an empty list or an error
             * gives false.
             */
            ModelResult(original.model!!.copy(isFixedTermPlan = it.model!![0]))
        else
            ModelResult(original.model!!.copy(isFixedTermPlan = false))
}
