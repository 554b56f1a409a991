package app.lorrivo

import app.ui.util.ModelResult
import energy.type.FuelType
import energy.type.FuelTypeCode
import errors.ApiError
import io.reactivex.Observable
import io.reactivex.ObservableSource
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLocation
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLoyaltyOffer
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionType
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.Banner
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyBonus
import nz.co.sydedex.homemoveredesign.domain.model.Offer
import nz.co.sydedex.homemoveredesign.domain.model.OfferEnergy
import nz.co.sydedex.homemoveredesign.domain.model.OfferRequest
import nz.co.sydedex.homemoveredesign.domain.model.Offers
import nz.co.sydedex.homemoveredesign.domain.model.RDAlraVoContact
import nz.co.sydedex.homemoveredesign.domain.model.SelectedOffer
import kotlin.jvm.functions.Function1

// The steps AlraVoRepositoryImpl chains together, one per class as its other steps are.

/** Sets whether the banner shows the offer intro. */
internal class BannerFlagUpdater(private val isOfferIntro: Boolean) :
    Function1<ModelResult<Banner>, ObservableSource<out ModelResult<Banner>>> {
    override fun invoke(it: ModelResult<Banner>): ObservableSource<out ModelResult<Banner>> =
        Observable.just(ModelResult(it.model!!.copy(isOfferIntro = isOfferIntro)))
}

/** Energy-type answers (their titles) as the codes the offers carry, e.g. "Natural Gas" -> "GAS". */
internal object EnergyTypeNamesMapper : Function1<ModelResult<List<String>>, ModelResult<List<String>>> {
    override fun invoke(it: ModelResult<List<String>>): ModelResult<List<String>> =
        if (it.isSuccess) ModelResult(it.model!!.map { title -> FuelType.parse(title).getLabel() }) else it
}

/** A failed answer lookup keeps the banner's energy types. */
internal class BannerEnergyTypesUpdater(private val original: ModelResult<Banner>) :
    Function1<ModelResult<List<String>>, ModelResult<Banner>> {
    override fun invoke(it: ModelResult<List<String>>): ModelResult<Banner> =
        if (it.isSuccess) ModelResult(original.model!!.copy(energyTypes = it.model!!)) else ModelResult(original.model!!)
}

/** The fixed-term flag comes from the stored move-out detail. */
internal class BannerFixedTermUpdater(private val original: ModelResult<Banner>) :
    Function1<ModelResult<nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail>, ModelResult<Banner>> {
    override fun invoke(it: ModelResult<nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail>): ModelResult<Banner> =
        if (it.isSuccess) ModelResult(original.model!!.copy(isFixedTerm = it.model!!.isFixedTerm)) else ModelResult(original.model!!)
}

/** Only stored offers are shown on the banner; without any, the banner keeps none. */
internal class BannerOffersUpdater(private val original: ModelResult<Banner>) :
    Function1<ModelResult<AlraVoOffers>, ModelResult<Banner>> {
    override fun invoke(it: ModelResult<AlraVoOffers>): ModelResult<Banner> =
        if (it.isSuccess) ModelResult(original.model!!.copy(offers = it.model!!)) else ModelResult(original.model!!)
}

/** Re-wraps the stored offers without an error. */
internal object OffersRewrap : Function1<ModelResult<AlraVoOffers>, ObservableSource<out ModelResult<AlraVoOffers>>> {
    override fun invoke(it: ModelResult<AlraVoOffers>): ObservableSource<out ModelResult<AlraVoOffers>> =
        Observable.just(ModelResult(model = it.model, error = null))
}

/** Re-wraps the stored loyalty bonus without an error. */
internal object LoyaltyBonusRewrap : Function1<ModelResult<LoyaltyBonus>, ObservableSource<out ModelResult<LoyaltyBonus>>> {
    override fun invoke(it: ModelResult<LoyaltyBonus>): ObservableSource<out ModelResult<LoyaltyBonus>> =
        Observable.just(ModelResult(model = it.model, error = null))
}

/** A failed offer fetch becomes EmptyStateMessage; the service's own error is dropped. */
internal object offersOrEmpty : Function1<ModelResult<AlraVoOffers>, ObservableSource<out ModelResult<AlraVoOffers>>> {
    override fun invoke(it: ModelResult<AlraVoOffers>): ObservableSource<out ModelResult<AlraVoOffers>> =
        if (it.isSuccess) Observable.just(ModelResult<AlraVoOffers>(it.model, null))
        else Observable.just(ModelResult<AlraVoOffers>(null, ApiError.EmptyStateMessage))
}

/** A failed loyalty lookup becomes EmptyStateMessage; the service's own error is dropped. */
internal object LoyaltyOfferOrEmpty :
    Function1<ModelResult<AlraVoRDLoyaltyOffer>, ObservableSource<out ModelResult<AlraVoRDLoyaltyOffer>>> {
    override fun invoke(it: ModelResult<AlraVoRDLoyaltyOffer>): ObservableSource<out ModelResult<AlraVoRDLoyaltyOffer>> =
        if (it.isSuccess) Observable.just(ModelResult<AlraVoRDLoyaltyOffer>(it.model, null))
        else Observable.just(ModelResult<AlraVoRDLoyaltyOffer>(null, ApiError.EmptyStateMessage))
}

/**
 * The offer request for a site: electricity and gas for the ICPs the site has, and LPG, which has
 * no ICP. Without a site no request can be built.
 */
internal object SiteToOfferRequest : Function1<ModelResult<Site>, ObservableSource<out ModelResult<OfferRequest>>> {
    override fun invoke(it: ModelResult<Site>): ObservableSource<out ModelResult<OfferRequest>> {
        val site = it.model ?: return Observable.just(ModelResult<OfferRequest>(null, ApiError.EmptyStateMessage))
        val energies = mutableListOf<OfferEnergy>()
        site.icpIdentifier?.let { icp -> energies += OfferEnergy(ICPIdentifier = icp, type = FuelTypeCode.ELECTRICITY.getLabel()) }
        site.gasICPIdentifier?.let { icp -> energies += OfferEnergy(ICPIdentifier = icp, type = FuelTypeCode.NATURAL_GAS.getLabel()) }
        energies += OfferEnergy(ICPIdentifier = "", type = FuelTypeCode.LPG.getLabel())
        return Observable.just(ModelResult(OfferRequest(energies), null))
    }
}

/** The default site of the home-move info, else its first site. */
internal object AlraVoDefaultSiteSelector : Function1<ModelResult<AlraVoRDInfo>, ModelResult<Site>> {
    override fun invoke(it: ModelResult<AlraVoRDInfo>): ModelResult<Site> {
        val sites = it.model?.sites.orEmpty()
        return ModelResult(sites.firstOrNull { site -> site.isDefault } ?: sites.firstOrNull(), it.error)
    }
}

/** The medical-support answer: the title of the selected option. */
internal class AlraVoSelectedOptionMapper(private val rd: AlraVoRD) : Function1<ModelResult<AlraVoRDQuestion>, AlraVoRD> {
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): AlraVoRD =
        rd.copy(isMedicalSupport = it.model!!.options.first { option -> option.selected }.title)
}

/** A stored loyalty bonus is sent by its code. */
internal class AlraVoLoyaltyBonusMapper(private val rd: AlraVoRD) : Function1<ModelResult<LoyaltyBonus>, AlraVoRD> {
    override fun invoke(it: ModelResult<LoyaltyBonus>): AlraVoRD =
        if (it.isSuccess && it.model != null) rd.copy(bonusOfferCode = it.model!!.code) else rd
}

/** The offers covering exactly the chosen energy types (as BannerOfferSelector matches them). */
internal class AlraVoEnergyTypeOfferFilter(private val offers: ModelResult<AlraVoOffers>) :
    Function1<ModelResult<List<String>>, ObservableSource<out List<Offers>>> {
    override fun invoke(it: ModelResult<List<String>>): ObservableSource<out List<Offers>> {
        val energyTypes = EnergyTypeNamesMapper(it).model.orEmpty()
        return Observable.just(offers.model!!.alraVoOffers.filter { offer ->
            offer.energyType.size == energyTypes.size && offer.energyType.containsAll(energyTypes)
        })
    }
}

/** Pairs the move with the single matching offer; none, or several, leave the move without one. */
internal class AlraVoOffersMapper(private val repository: AlraVoRepositoryImpl, private val rd: AlraVoRD) :
    Function1<List<Offers>, ObservableSource<out Pair<AlraVoRD, Offers?>>> {
    override fun invoke(it: List<Offers>): ObservableSource<out Pair<AlraVoRD, Offers?>> =
        Observable.just(rd to it.singleOrNull())
}

/** Picks the fixed or flexible term by the plan type chosen and sends its offers. */
internal class AlraVoDetailLoader(private val repository: AlraVoRepositoryImpl) :
    Function1<Pair<AlraVoRD, Offers?>, ObservableSource<out AlraVoRD>> {
    override fun invoke(it: Pair<AlraVoRD, Offers?>): ObservableSource<out AlraVoRD> {
        val (rd, offers) = it
        if (offers == null) return Observable.just(rd)
        return repository.localDataSource.observeQuestion(AlraVoRDQuestionType.PLAN_TYPE.key)
            .flatMap { SelectedFixedTermMapper(it) }
            .map { planType ->
                val term = if (planType.model?.firstOrNull() != false) offers.fixedTerm else offers.flexibleTerm
                rd.copy(selectedOffer = term.offers.map { offer ->
                    SelectedOffer(description = offer.offerDescription, type = offer.offerType, code = term.offerCode)
                })
            }
            .switchIfEmpty(Observable.just(rd))
    }
}

/** Without stored offers, the chosen plan type goes along as the message. */
internal class AlraVoTermMessageUpdater(private val rd: AlraVoRD) : Function1<ModelResult<List<Boolean>>, AlraVoRD> {
    override fun invoke(it: ModelResult<List<Boolean>>): AlraVoRD {
        val fixedTerm = it.model?.firstOrNull() ?: return rd
        val term = if (fixedTerm) "Plan type: fixed term" else "Plan type: flexible"
        return rd.copy(additionalMessage = if (rd.additionalMessage.isEmpty()) term else "${rd.additionalMessage}\n$term")
    }
}

/** The energy-type question answered during the move. */
internal class AlraVoStateQuestionUpdater(private val original: ModelResult<AlraVoRDState>) :
    Function1<ModelResult<AlraVoRDQuestion>, ModelResult<AlraVoRDState>> {
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): ModelResult<AlraVoRDState> =
        ModelResult(original.model!!.copy(energyTypes = it.model), original.error)
}

/** The addresses and dates of the move, with the dates shown as the user entered them. */
internal class AlraVoStateAddressUpdater(private val rd: AlraVoRD, private val repository: AlraVoRepositoryImpl) :
    Function1<ModelResult<AlraVoRDState>, ModelResult<AlraVoRDState>> {
    override fun invoke(it: ModelResult<AlraVoRDState>): ModelResult<AlraVoRDState> =
        ModelResult(
            it.model!!.copy(
                movingOutAddress = rd.movingOutAddress,
                movingOutDate = repository.fromIsoDate(rd.movingOutDate),
                movingInAddress = rd.movingInAddress,
                movingInDate = repository.fromIsoDate(rd.movingInDate)
            ),
            it.error
        )
}

/** Flags which kinds of offer the user selected. */
internal class AlraVoOfferFlagsUpdater(private val original: ModelResult<AlraVoRDState>) :
    Function1<ModelResult<List<Offer>>, ModelResult<AlraVoRDState>> {
    override fun invoke(it: ModelResult<List<Offer>>): ModelResult<AlraVoRDState> {
        val offers = it.model.orEmpty()
        return ModelResult(
            original.model!!.copy(
                pshOffer = offers.any { offer -> offer.offerType.equals("PSH", ignoreCase = true) },
                oneOffOffer = offers.any { offer -> offer.offerType.equals("ONEOFF", ignoreCase = true) }
            ),
            original.error
        )
    }
}

/** The contact step's titles, and whether electricity or LPG is among the chosen energy types. */
internal class AlraVoContactSupplyMapper(private val info: ModelResult<AlraVoRDInfo>) :
    Function1<ModelResult<List<String>>, ObservableSource<out ModelResult<RDAlraVoContact>>> {
    override fun invoke(it: ModelResult<List<String>>): ObservableSource<out ModelResult<RDAlraVoContact>> {
        val energyTypes = it.model.orEmpty()
        return Observable.just(
            ModelResult(
                RDAlraVoContact(
                    titlesRD = info.model!!.titlesRD,
                    hasPowerShort = energyTypes.contains(FuelType.ELECTRICITY.getLabel()),
                    isLPGSelected = energyTypes.contains(FuelType.LPG.getLabel())
                ),
                null
            )
        )
    }
}

/** Passes the contact step on as it is. */
internal class AlraVoContactLoader(private val repository: AlraVoRepositoryImpl) :
    Function1<ModelResult<RDAlraVoContact>, ObservableSource<out ModelResult<RDAlraVoContact>>> {
    override fun invoke(it: ModelResult<RDAlraVoContact>): ObservableSource<out ModelResult<RDAlraVoContact>> =
        Observable.just(it)
}

/** The contact details on file, before the user has entered any. */
internal object AlraVoContactInfoMapper :
    Function1<ModelResult<AlraVoRDInfo>, ObservableSource<out ModelResult<AlraVoRDContact>>> {
    override fun invoke(it: ModelResult<AlraVoRDInfo>): ObservableSource<out ModelResult<AlraVoRDContact>> {
        val info = it.model ?: return Observable.just(ModelResult<AlraVoRDContact>(null, it.error))
        return Observable.just(
            ModelResult(
                AlraVoRDContact(
                    phoneNumber = info.mobileNumber,
                    validPhone = info.mobileNumber.isNotEmpty(),
                    email = info.email,
                    validEmail = info.email.isNotEmpty()
                ),
                null
            )
        )
    }
}

/** A read of the new address's detail marks it as updated. */
internal class ToLocationFlagSetter(private val key: String, private val repository: AlraVoRepositoryImpl) :
    Function1<ModelResult<nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail>, Unit> {
    override fun invoke(it: ModelResult<nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail>) {
        if (key == AlraVoRDLocation.TO.key && it.isSuccess) {
            repository.isToAddressUpdated = true
        }
    }
}
