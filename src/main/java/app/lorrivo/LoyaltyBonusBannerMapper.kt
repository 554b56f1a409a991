/*
 * Merges a loyalty-bonus result into the banner held from construction: on success the bonus is
 * copied onto that banner, otherwise the banner is returned without it.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import nz.co.sydedex.homemoveredesign.domain.model.Banner
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyBonus

internal class LoyaltyBonusBannerMapper(private val original: ModelResult<Banner>) :
    Function1<ModelResult<LoyaltyBonus>, ModelResult<Banner>> {
    override fun invoke(it: ModelResult<LoyaltyBonus>): ModelResult<Banner> =
        if (it.isSuccess)
            /**
             * Both branches read original.model, so the stored banner result must carry a model.
             */
            ModelResult(original.model!!.copy(loyaltyBonus = it.model!!))
        else
            ModelResult(original.model!!)
}
