/*
 * Turns a banner result into a one-item stream, filling in a chosen offer when exactly one offer
 * matches the banner's energy types. A failed result, missing offers or an empty energy-type list
 * passes the banner on as it is.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import io.reactivex.Observable
import io.reactivex.ObservableSource
import nz.co.sydedex.homemoveredesign.domain.model.Banner

internal object BannerOfferSelector :
    Function1<ModelResult<Banner>, ObservableSource<out ModelResult<Banner>>> {
    override fun invoke(result: ModelResult<Banner>): ObservableSource<out ModelResult<Banner>> =
        if (!(result.isSuccess && result.model!!.offers != null && result.model!!.energyTypes.isNotEmpty()))
            /**
             * This branch still dereferences the model, so even a failed result must carry a
             * banner.
             */
            Observable.just(ModelResult(result.model!!, null))
        else {
            val basic = result.model!!
            val energyTypes = basic.energyTypes
            // Only offers covering exactly the banner's energy types qualify
            val offers = basic.offers!!.alraVoOffers.filter {
                // For banner types [A, B], an offer with [B, A] matches, but [A] or [A, B, C] does
                // not.
                it.energyType.size == energyTypes.size && it.energyType.containsAll(energyTypes)
            }
            // Zero or several matches leave the banner as it is, wrapped with the one-argument
            // ModelResult constructor.
            if (offers.size != 1) Observable.just(ModelResult(basic)) else {
                val offer = offers[0]
                // The banner's fixed-term flag picks which term of the single match becomes
                // selectedOffer, and the whole offer goes to optionInfoOffers.
                Observable.just(
                    ModelResult(
                        basic.copy(
                            selectedOffer = if (basic.isFixedTermPlan) offer.fixedTerm else offer.flexibleTerm,
                            optionInfoOffers = offers[0]
                        ),
                        null
                    )
                )
            }
        }
}
