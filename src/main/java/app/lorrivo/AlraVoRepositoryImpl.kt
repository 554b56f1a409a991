package app.lorrivo

import app.ui.util.ModelResult
import energy.type.FuelType
import energy.type.FuelTypeCode
import errors.ApiError
import io.reactivex.Observable
import nz.co.sydedex.homemoveredesign.domain.model.Banner
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLocation
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLoyaltyOffer
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyBonus
import nz.co.sydedex.homemoveredesign.domain.model.OfferEnergy
import nz.co.sydedex.homemoveredesign.domain.model.OfferRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Joins the cached home-move state with remote calls and keeps a flag for whether the destination
 * detail has been saved.
 */
internal class AlraVoRepositoryImpl : KoinComponent {
    private val alraVoService: AlraVoRDService by inject()
    private val alraVoRepository: AlraVoCacheRepository by inject()

    // Set once the detail of the destination address has been saved
    var isToAddressUpdated: Boolean = false

    // Container Header (Banner) ======================================
    fun fetchBanner(toAddressUpdated: Boolean): Observable<ModelResult<Banner>> =
        alraVoRepository.observeBanner()
            .flatMap {
                // The caller's flag replaces whatever flag the cached banner holds, so the emitted
                // banner shows the caller's view and not a stale cached one.
                Observable.just(ModelResult(it.model!!.copy(isToAddressUpdated = toAddressUpdated)))
            }
            .flatMap { banner ->
                alraVoService.observeEnergyTypes()
                    .map { energyTypes ->
                        ModelResult(
                            model = energyTypes.model!!.map { FuelType.from(it).label },
                            error = null
                        )
                    }
                    .map {
                        // If the energy types fail to load, the banner is still emitted, just
                        // without energy type names, so the rest of the chain still runs.
                        if (it.isSuccess) {
                            ModelResult(banner.model!!.copy(energyTypeNames = it.model!!))
                        } else {
                            ModelResult(banner.model!!)
                        }
                    }
            }
            .flatMap { banner ->
                alraVoRepository.observeDetail(AlraVoRDLocation.TO.key)
                    .map {
                        if (it.isSuccess) {
                            // The fixed-term value comes from the destination (TO) detail, not the
                            // origin one.
                            ModelResult(banner.model!!.copy(fixedTerm = it.model!!.isFixedTerm))
                        } else {
                            ModelResult(banner.model!!)
                        }
                    }
            }
            .flatMap { banner ->
                observeOffers()
                    .map {
                        // Offers come from the cache here, not the service, so the banner only
                        // shows offers that were saved earlier.
                        if (it.isSuccess) {
                            ModelResult(banner.model!!.copy(offers = it.model!!))
                        } else {
                            ModelResult(banner.model!!)
                        }
                    }
            }

    /**
     * Reads the detail back after writing it, so the value emitted is what the cache holds.
     */
    fun saveDetail(key: String, detail: AlraVoRDDetail): Observable<ModelResult<AlraVoRDDetail?>> =
        alraVoRepository.saveDetail(key, detail)
            .andThen(alraVoRepository.observeDetail(key))
            .doOnNext {
                // Only a saved destination detail sets the flag. Nothing in this class ever clears
                // it again.
                if (key == AlraVoRDLocation.TO.key) {
                    isToAddressUpdated = true
                }
            }

    fun observeOffers(): Observable<ModelResult<AlraVoOffers?>> =
        alraVoRepository.observeOffers()
            .flatMap { Observable.just(ModelResult(model = it.model, error = null)) }

    fun observeLoyaltyBonus(): Observable<ModelResult<LoyaltyBonus?>> =
        alraVoRepository.observeLoyaltyBonus()
            .flatMap { Observable.just(ModelResult(model = it.model, error = null)) }

    /**
     * A failed lookup is turned into EmptyStateMessage, and the service's own error is dropped.
     */
    fun observeLoyaltyOffer(icpIdentifier: String): Observable<ModelResult<AlraVoRDLoyaltyOffer?>> =
        alraVoService.observeLoyaltyOffer(icpIdentifier)
            .flatMap { offers ->
                if (offers.isSuccess) {
                    Observable.just(offers)
                } else {
                    Observable.just(
                        ModelResult<AlraVoRDLoyaltyOffer?>(
                            model = null,
                            error = ApiError.EmptyStateMessage
                        )
                    )
                }
            }

    // Container Offers ======================================
    fun fetchOffers(): Observable<ModelResult<AlraVoOffers?>> =
        alraVoRepository.observeSite()
            .flatMap { site ->
                val energys = listOf(
                    OfferEnergy(
                        icp = site.model?.icpIdentifier!!,
                        energyType = FuelTypeCode.ELECTRICITY.label
                    ),
                    OfferEnergy(
                        icp = site.model?.gasICPIdentifier!!,
                        energyType = FuelTypeCode.NATURAL_GAS.label
                    ),
                    OfferEnergy(
                        icp = "",
                        energyType = FuelTypeCode.LPG.label
                    )
                )
                // The request always holds three entries in this order: electricity, gas, LPG. LPG
                // has no ICP, so it is sent with an empty one. The site and both of its ICP
                // identifiers must be non-null, or the '!!' throws.
                val request = OfferRequest(energys)
                Observable.just(ModelResult(model = request, error = null))
            }
            .flatMap { request ->
                alraVoService.fetchOffers(request.model!!)
                    .flatMap { offers ->
                        if (offers.isSuccess) {
                            Observable.just(offers)
                        } else {
                            Observable.just(
                                ModelResult<AlraVoOffers?>(
                                    model = null,
                                    error = ApiError.EmptyStateMessage
                                )
                            )
                        }
                    }
            }
}
