/*
 * Builds the move flow on top of a local store and a remote service. Reads prefer locally stored
 * answers and details, and fall back to built defaults or remote calls when the local stream
 * completes empty. fetchState folds the stored answers into one AlraVoRD, sends it, decorates the
 * returned state and then writes it into the cleared cache. fetchBanner assembles a banner from
 * stored answers, offers and the loyalty bonus, and publishes it through subjects. Saves and
 * fetches of answers, contacts and details push a validity flag that fetchCompleted exposes.
 */
package app.lorrivo

import android.annotation.SuppressLint
import errors.ApiError
import app.ui.util.ModelResult
import io.reactivex.subjects.PublishSubject
import io.reactivex.Completable
import io.reactivex.Observable
import java.text.SimpleDateFormat
import nz.co.brarora.appcommons.network.model.SupplyType
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.Banner
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRD
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLocation
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionOption
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionType
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyBonus
import nz.co.sydedex.homemoveredesign.domain.model.Offer
import nz.co.sydedex.homemoveredesign.domain.model.OfferRequest
import nz.co.sydedex.homemoveredesign.domain.model.Offers
import nz.co.sydedex.homemoveredesign.domain.model.RDYesNoOption
import nz.co.sydedex.homemoveredesign.domain.model.ScrapeAlraVoRD

/**
 * Only localDataSource is visible to other code in the module; the remote service is used only
 * through this class's methods.
 */
class AlraVoRepositoryImpl(internal val localDataSource: AlraVoRepository,
                             private val remoteDataSource: AlraVoRDService) : AlraVoRDStore {

    // Set once the detail of the destination address has been read back or saved
    var isToAddressUpdated: Boolean = false

    /**
     * A PublishSubject, so a subscriber sees only flags pushed after it subscribed. It is fed by
     * the three validate methods and saveAnswerCompleted, and exposed through fetchCompleted.
     */
    private val validitySubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Receives every result that reaches the end of fetchBanner; exposed through fetchIntroBanner.
     */
    private val bannerSubject: PublishSubject<Banner> = PublishSubject.create()
    /**
     * Receives the optionInfoOffers of successful banner results when they are not null; exposed
     * through fetchOfferList.
     */
    private val offersSubject: PublishSubject<Offers> = PublishSubject.create()

    /**
     * The remote source is subscribed only when the local read completes without an item. A
     * successful remote answer is then cached for the next call.
     */
    override fun observeAlraVoInfo(): Observable<ModelResult<AlraVoRDInfo>> =
            localDataSource.observeAlraVoInfo().switchIfEmpty(getAlraVoInfo())

    /**
     * Reads the key written by updateSite and selectSite, not the one written by saveSite.
     */
    fun getSites(): Observable<ModelResult<Site>> = localDataSource.observeSelectedSite()

    /**
     * If no energy-type answer is stored, this completes empty; callers add their own empty-list
     * fallback.
     */
    private fun getEnergyTypeAnswers(): Observable<ModelResult<List<String>>> =
            localDataSource.observeQuestion(AlraVoRDQuestionType.ENERGY_TYPE.key)
                    .flatMap { SelectedOptionTitlesMapper(it) }

    private fun getDefaultQuestion(): Observable<ModelResult<AlraVoRDQuestion>> =
            observeAlraVoInfo().map { PreventAccessQuestionBuilder(it) }

    private fun getPlanTypeAnswers(): Observable<ModelResult<List<Boolean>>> =
            localDataSource.observeQuestion(AlraVoRDQuestionType.PLAN_TYPE.key)
                    .flatMap { SelectedFixedTermMapper(it) }


    /**
     * A fixed question with a Yes option and a No option, neither selected; nothing here is read
     * from the cache.
     */
    private fun getDogOnSiteQuestion(): Observable<ModelResult<AlraVoRDQuestion>> =
            Observable.just(ModelResult<AlraVoRDQuestion>(AlraVoRDQuestion(false,
                    listOf(
                            AlraVoRDQuestionOption(title = RDYesNoOption.YES.title),
                            AlraVoRDQuestionOption(title = RDYesNoOption.NO.title)
                    )
            ), null))

    /**
     * For a registry site that has electricity and LPG but no natural gas, the list is Electricity
     * then Bottled Gas (LPG), each selected as the site reports. A registry site whose energyTypes
     * is null or empty gets an empty list. A non-registry site always gets all three, with only
     * Electricity selected. applyLoyaltyBonus matches the title Electricity as a plain string, so
     * the titles must stay in step.
     */
    internal fun buildEnergyTypeOptions(site: Site): List<AlraVoRDQuestionOption> =
            mutableListOf<AlraVoRDQuestionOption>().apply {
                if (site.isRegistryAddress) {
                    if (site.energyTypes?.isNotEmpty() == true) {
                        if (site.hasSupplyType(SupplyType.ELECTRICITY))
                            add(AlraVoRDQuestionOption(title = "Electricity", selected = site.isSupplyTypeSelected(SupplyType.ELECTRICITY)))
                        if (site.hasSupplyType(SupplyType.NATURAL_GAS))
                            add(AlraVoRDQuestionOption(title = "Natural Gas", selected = site.isSupplyTypeSelected(SupplyType.NATURAL_GAS)))
                        if (site.hasSupplyType(SupplyType.LPG))
                            add(AlraVoRDQuestionOption(title = "Bottled Gas (LPG)", selected = site.isSupplyTypeSelected(SupplyType.LPG)))
                    }
                } else {
                    add(AlraVoRDQuestionOption(title = "Electricity", selected = true))
                    add(AlraVoRDQuestionOption(title = "Natural Gas", selected = false))
                    add(AlraVoRDQuestionOption(title = "Bottled Gas (LPG)", selected = false))
                }
            }

    /**
     * Starts from an empty question and, for each selected site emitted by getSites, fills in
     * options from that site and stores the result. If no selected site is stored, nothing is
     * emitted.
     */
    private fun getEnergyTypeQuestion(): Observable<ModelResult<AlraVoRDQuestion>> =
            Observable.just(AlraVoRDQuestion(true, emptyList()))
                    .flatMap { accumulator ->
                        (getSites()
                                .map { QuestionSiteUpdater(accumulator, this).invoke(it) }
                                .flatMap { EnergyTypeQuestionSaver(this).invoke(it) })
                    }

    /**
     * Same shape as getEnergyTypeQuestion, but the options are built from the move info instead of
     * the site.
     */
    private fun getPlanTypeQuestion(): Observable<ModelResult<AlraVoRDQuestion>> =
            Observable.just(AlraVoRDQuestion(false, emptyList()))
                    .flatMap { accumulator ->
                        (observeAlraVoInfo()
                                .map { PlanTypeOptionsBuilder(accumulator).invoke(it) }
                                .flatMap { PlanTypeQuestionSaver(this).invoke(it) })
                    }


    private fun getMedicalSupportQuestion(): Observable<ModelResult<AlraVoRDQuestion>> =
            Observable.just(ModelResult<AlraVoRDQuestion>(AlraVoRDQuestion(false,
                    listOf(
                            AlraVoRDQuestionOption(title = RDYesNoOption.YES.title),
                            AlraVoRDQuestionOption(title = RDYesNoOption.NO.title)
                    )
            ), null))


    /**
     * ENERGY_TYPE, MEDICAL_SUPPORT and DOG_ON_SITE have their own builders. Every other key,
     * including ACCESS and PLAN_TYPE, gets the question built from the move info. loadQuestions
     * builds the plan-type question separately.
     */
    private fun getQuestionForKey(key: String): Observable<ModelResult<AlraVoRDQuestion>> =
            when (key) {
                AlraVoRDQuestionType.ENERGY_TYPE.key -> getEnergyTypeQuestion()
                AlraVoRDQuestionType.MEDICAL_SUPPORT.key -> getMedicalSupportQuestion()
                AlraVoRDQuestionType.DOG_ON_SITE.key -> getDogOnSiteQuestion()
                else -> getDefaultQuestion()
            }

    /**
     * Each Move step reads one stored answer and copies it into the accumulator. If the read
     * yields no item, this step emits nothing, and so does fetchState.
     */
    private fun getEnergyTypeMove(accumulator: AlraVoRD): Observable<AlraVoRD> =
            localDataSource.observeQuestion(AlraVoRDQuestionType.ENERGY_TYPE.key)
                    .map { RdSelectedTitlesApplier(accumulator).invoke(it) }

    private fun getSelectedSiteMove(accumulator: AlraVoRD): Observable<AlraVoRD> =
            localDataSource.observeSelectedSite()
                    .map { RdSiteApplier(accumulator).invoke(it) }


    /**
     * Builds the offer request from the site read by getSites, so it follows updateSite and
     * selectSite.
     */
    private fun getOfferRequest(): Observable<ModelResult<OfferRequest>> =
            getSites().flatMap { SiteToOfferRequest(it) }

    /**
     * Picks a default site from the move info and stores it with saveSite before passing it on.
     * The !! means a result with no model errors the stream.
     */
    private fun getSiteSelection(): Observable<ModelResult<Site>> =
            observeAlraVoInfo()
                    .map { AlraVoDefaultSiteSelector(it) }.flatMap {
                        saveSite(it.model!!).andThen(Observable.just(it))
                    }

    private fun getAlraVoOffers(): Observable<ModelResult<AlraVoOffers>> =
            localDataSource.observeOffers()
                    .flatMap { OffersRewrap(it) }

    private fun getAlraVoInfo() = (
            remoteDataSource.observeAlraVoInfo()
                    .flatMap {
                        // Only successful info is cached. A failure is passed on uncached, so the
                        // next observeAlraVoInfo finds the local store empty and asks the remote
                        // again.
                        if (it.isSuccess)
                            localDataSource.saveAlraVoInfo(it.model!!).andThen(Observable.just(it))
                        else Observable.just(it)
                    }
            )

    /**
     * Starts a fresh AlraVoRD from the origin detail. The day/month/year date is turned into the
     * ISO-style pattern at midnight in the default time zone, and a date in another format makes
     * parse throw, which errors the stream.
     */
    private fun getMoveFromDetails(): Observable<AlraVoRD> =
            localDataSource.observeDetail(AlraVoRDLocation.FROM.key)
                    .map {
                        AlraVoRD(
                                movingOutAddress = it.model!!.address,
                                movingOutDate = toIsoDate(it.model!!.date)
                        )
                    }

    /**
     * Copies the destination address and date onto the move and takes selectedSavedSiteId from the
     * detail's addressId.
     */
    private fun getMoveToDetails(alraVo: AlraVoRD): Observable<AlraVoRD> =
            localDataSource.observeDetail(AlraVoRDLocation.TO.key)
                    .map {
                        alraVo.copy(
                                movingInAddress = it.model!!.address,
                                movingInDate = toIsoDate(it.model!!.date),
                                selectedSavedSiteId = it.model!!.addressId)

                    }

    private fun getLoyaltyBonus(): Observable<ModelResult<LoyaltyBonus>> =
            localDataSource.observeLoyaltyBonus().flatMap { LoyaltyBonusRewrap(it) }

    private fun getAccessMove(alraVo: AlraVoRD): Observable<AlraVoRD> =
            localDataSource.observeQuestion(AlraVoRDQuestionType.ACCESS.key)
                    .map { RdOptionTitleApplier(alraVo).invoke(it) }

    private fun getDogOnSiteMove(accumulator: AlraVoRD): Observable<AlraVoRD> =
            localDataSource.observeQuestion(AlraVoRDQuestionType.DOG_ON_SITE.key)
                    .map { RdSelectedOptionTitleApplier(accumulator).invoke(it) }

    private fun getMedicalSupportMoveRD(accumulator: AlraVoRD): Observable<AlraVoRD> =
            localDataSource.observeQuestion(AlraVoRDQuestionType.MEDICAL_SUPPORT.key)
                    .map { AlraVoSelectedOptionMapper(accumulator).invoke(it) }

    private fun getContactMove(alraVo: AlraVoRD): Observable<AlraVoRD> =
            localDataSource.observeContact()
                    .map { RdContactApplier(alraVo).invoke(it) }

    /**
     * The bonus applies only when energyTypes holds the exact title Electricity. A missing stored
     * bonus becomes a result with no model and no error, so the move still passes through the
     * mapper.
     */
    private fun applyLoyaltyBonus(alraVo: AlraVoRD): Observable<AlraVoRD> =
            if (alraVo.energyTypes.contains("Electricity"))
                getLoyaltyBonus()
                        .switchIfEmpty(Observable.just(ModelResult<LoyaltyBonus>(null, null)))
                        .map { AlraVoLoyaltyBonusMapper(alraVo).invoke(it) }
            else Observable.just(alraVo)

    /**
     * A missing offers entry becomes a result with no model and no error, and the branch follows
     * its isSuccess. On success, offers are filtered by the energy-type answers, mapped onto the
     * move and passed through the detail loader. Otherwise only the plan-type answers adjust the
     * term message. Both branches default missing answers to an empty list.
     */
    private fun getOffersForMove(alraVo: AlraVoRD): Observable<AlraVoRD> =
            localDataSource.observeOffers()
                    .switchIfEmpty(Observable.just(ModelResult<AlraVoOffers>(null, null)))
                    .flatMap { offers ->
                        if (offers.isSuccess) getEnergyTypeAnswers()
                                .switchIfEmpty(Observable.just(ModelResult<List<String>>(emptyList(), null)))
                                .flatMap { AlraVoEnergyTypeOfferFilter(offers).invoke(it) }
                                .flatMap { AlraVoOffersMapper(this, alraVo).invoke(it) }
                                .flatMap { AlraVoDetailLoader(this).invoke(it) }
                        else getPlanTypeAnswers()
                                .switchIfEmpty(Observable.just(ModelResult<List<Boolean>>(emptyList(), null)))
                                .map { AlraVoTermMessageUpdater(alraVo).invoke(it) }
                    }


    /**
     * Sends the finished move, then adds to the returned state the stored site, the energy-type
     * question, the move's addresses and flags from the selected offers. A missing site or
     * energy-type answer stops the chain, because neither read has a fallback.
     */
    private fun saveAndFetchState(alraVo: AlraVoRD): Observable<ModelResult<AlraVoRDState>> {
        return remoteDataSource.fetchState(alraVo)
                .flatMap {
                    localDataSource
                            .observeSite()
                            .map { site ->
                                StateSiteUpdater(it).invoke(site)
                            }
                }
                .flatMap { alraVoRDState ->
                    localDataSource
                            .observeQuestion(AlraVoRDQuestionType.ENERGY_TYPE.key)
                            .map { AlraVoStateQuestionUpdater(alraVoRDState).invoke(it) }
                }
                .map { AlraVoStateAddressUpdater(alraVo, this).invoke(it) }
                .flatMap { alraVoRDState ->
                    localDataSource
                            .observeSelectedOffers()
                            .switchIfEmpty(Observable.just(ModelResult<List<Offer>>(emptyList(), null)))
                            .map { AlraVoOfferFlagsUpdater(alraVoRDState).invoke(it) }
                }
                .flatMap {
                    if (it.isSuccess) {
                        // Both completables are subscribed separately and are not chained, so they
                        // run independently. Since reset does not remove the state key, the state
                        // written next is not wiped whichever finishes first.
                        localDataSource.reset().subscribe()
                        localDataSource.saveState(it.model!!).subscribe()
                    }
                    Observable.just(it)
                }
    }

    /**
     * Emits only while a fetchBanner run is active after subscription; nothing is replayed.
     */
    override fun fetchOfferList(): Observable<Offers> = offersSubject

    /**
     * Rebuilds only the two addresses and dates from the stored details and sends them to the
     * remote service. Answers, contact and offers are not included.
     */
    override fun syncAlraVo() = getMoveFromDetails().flatMap { getMoveToDetails(it) }
            .flatMap {
                scrapeAndSave(ScrapeAlraVoRD(
                        movingOutAddress = it.movingOutAddress,
                        movingOutDate = it.movingOutDate,
                        movingInAddress = it.movingInAddress,
                        movingInDate = it.movingInDate)
                )
            }


    /**
     * Each stage replaces a missing stored value with a default, so the chain keeps going. The
     * banner defaults to Banner(), answers to empty lists, and offers and bonus to results with no
     * model.
     */
    override fun fetchBanner(isOfferIntro: Boolean): Observable<ModelResult<Banner>> {

        return localDataSource.observeBanner().switchIfEmpty(Observable.just(ModelResult<Banner>(Banner(), null)))
                .flatMap { BannerFlagUpdater(isOfferIntro).invoke(it) }
                .flatMap { banner ->
                    getEnergyTypeAnswers().switchIfEmpty(Observable.just(ModelResult<List<String>>(emptyList(), null)))
                            .map { EnergyTypeNamesMapper(it) }
                            .map { BannerEnergyTypesUpdater(banner).invoke(it) }
                }
                .flatMap {
                    // Unlike the other stages, this one has no fallback: if no origin detail is
                    // stored, no banner is produced or published.
                    localDataSource.observeDetail(AlraVoRDLocation.FROM.key).map { from ->
                        return@map BannerFixedTermUpdater(it).invoke(from)
                    }
                }
                .flatMap { banner ->
                    getAlraVoOffers().switchIfEmpty(Observable.just(ModelResult<AlraVoOffers>(null, null)))
                            .map { BannerOffersUpdater(banner).invoke(it) }
                }
                .flatMap { banner ->
                    getLoyaltyBonus().switchIfEmpty(Observable.just(ModelResult<LoyaltyBonus>(null, null)))
                            .map { LoyaltyBonusBannerMapper(banner).invoke(it) }
                }
                .flatMap { banner ->
                    getPlanTypeAnswers().switchIfEmpty(Observable.just(ModelResult<List<Boolean>>(emptyList(), null)))
                            .map { BannerPlanTypeUpdater(banner).invoke(it) }
                }.flatMap { BannerOfferSelector(it) }
                .doOnNext {
                    // Offers are pushed only for successful results that carry a non-null offers
                    // value.
                    if (it.isSuccess) {
                        val offers = it.model!!.optionInfoOffers
                        if (offers != null)
                            offersSubject.onNext(offers)
                    }
                }
                .doOnNext { bannerSubject.onNext(it.model!!) }
    }


    /**
     * Returns the state stored by saveAndFetchState; nothing is fetched remotely.
     */
    override fun fetchCurrentState() = localDataSource.observeState()
    /**
     * Order matters. getMoveFromDetails creates the AlraVoRD and each later step copies answers
     * into it. applyLoyaltyBonus reads energyTypes, so it must stay after getEnergyTypeMove.
     * saveAndFetchState must stay last, because it sends the completed move.
     */
    override fun fetchState() = getMoveFromDetails()
            .flatMap { getMoveToDetails(it) }
            .flatMap { getSelectedSiteMove(it) }
            .flatMap { getMedicalSupportMoveRD(it) }
            .flatMap { getDogOnSiteMove(it) }
            .flatMap { getEnergyTypeMove(it) }
            .flatMap { applyLoyaltyBonus(it) }
            .flatMap { getAccessMove(it) }
            .flatMap { getContactMove(it) }
            .flatMap { getOffersForMove(it) }
            .flatMap { saveAndFetchState(it) }

    /**
     * A stored answer takes precedence over a freshly built question. Every emitted question also
     * pushes a validity flag, so fetching a question updates fetchCompleted.
     */
    override fun fetchQuestion(key: String) = (
            localDataSource.observeQuestion(key)
                    .switchIfEmpty(getQuestionForKey(key))
                    .doOnNext { validateQuestion(it.model) }
            )


    /**
     * When no usable offer request can be built, this returns an EmptyStateMessage error result
     * without calling the remote service.
     */
    override fun fetchAlraVoOffers(): Observable<ModelResult<AlraVoOffers>> =
            getOfferRequest().flatMap {
                if (it.isSuccess)
                    remoteDataSource.fetchOffers(it.model!!).flatMap { offersOrEmpty(it) }
                else Observable.just(ModelResult<AlraVoOffers>(null, ApiError.EmptyStateMessage))
            }

    /**
     * Returns the origin detail or an EmptyData error result. Unlike fetchDetailByKey, it pushes
     * no validity flag.
     */
    override fun fetchDetail() = (

            localDataSource
                    .observeDetail(AlraVoRDLocation.FROM.key)
                    .switchIfEmpty(Observable.just(ModelResult<AlraVoRDDetail>(null, ApiError.EmptyData))))


    /**
     * Uses the same local-then-remote info lookup as observeAlraVoInfo. The energy-type read has
     * no fallback here, so without a stored answer nothing is emitted.
     */
    override fun fetchContact() = localDataSource.observeAlraVoInfo()
            .switchIfEmpty(getAlraVoInfo())
            .flatMap { alraVoRDInfo ->
                getEnergyTypeAnswers()
                        .flatMap { AlraVoContactSupplyMapper(alraVoRDInfo).invoke(it) }
                        .flatMap { AlraVoContactLoader(this).invoke(it) }
            }


    /**
     * Parses with the source pattern and formats with the target pattern. A new SimpleDateFormat
     * is built on every call, so no formatter instance is shared. Both patterns use the default
     * locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private fun reformatDate(date: String, sourceFormat: String, targetFormat: String): String =
            SimpleDateFormat(sourceFormat).parse(date).let { SimpleDateFormat(targetFormat).format(it) }

    /**
     * fromIsoDate reverses this. A round trip keeps the day and drops any time of day.
     */
    private fun toIsoDate(date: String): String =
            reformatDate(date, "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ssZ")

    internal fun fromIsoDate(date: String): String =
            reformatDate(date, "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy")

    /**
     * A site stored by saveSite wins; otherwise a default is picked from the move info and saved.
     */
    override fun fetchSite(): Observable<ModelResult<Site>> = localDataSource.observeSite()
            .switchIfEmpty(getSiteSelection())

    override fun fetchIntroBanner(): Observable<Banner> = bannerSubject

    override fun fetchCompleted(): Observable<Boolean> = validitySubject

    override fun fetchWidget() = (remoteDataSource.observeWidget())

    override fun fetchProgress() = (localDataSource.observeProgress())

    /**
     * The remote result is passed through LoyaltyOfferOrEmpty before it reaches the caller;
     * nothing is cached.
     */
    override fun fetchLoyaltyOffer(icpIdentifier: String) = (
            remoteDataSource
                    .observeLoyaltyOffer(icpIdentifier)
                    .flatMap { LoyaltyOfferOrEmpty(it) })

    /**
     * A missing detail becomes an EmptyData result, which pushes false to the validity flag.
     * ToLocationFlagSetter then gets the key and this repository.
     */
    override fun fetchDetailByKey(key: String) = (
            localDataSource
                    .observeDetail(key)
                    .switchIfEmpty(Observable.just(ModelResult<AlraVoRDDetail>(null, ApiError.EmptyData)))
                    .doOnNext { validateMoveDetail(it.model) }
                    .doOnNext { ToLocationFlagSetter(key, this).invoke(it) }
            )

    /**
     * The stored contact wins; otherwise one is derived from the move info. Either way, each
     * contact is validated.
     */
    override fun fetchContactInfo() = localDataSource
            .observeContact()
            .switchIfEmpty(observeAlraVoInfo()
                    .flatMap { AlraVoContactInfoMapper(it) }
            ).doOnNext { validateContact(it.model) }


    /**
     * Handles only the plan-type question; other questions go through fetchQuestion.
     */
    override fun loadQuestions() = localDataSource
            .observeQuestion(AlraVoRDQuestionType.PLAN_TYPE.key)
            .switchIfEmpty(getPlanTypeQuestion())
            .doOnNext { validateQuestion(it.model) }

    override fun saveLoyaltyBonus(loyaltyBonus: LoyaltyBonus) = localDataSource.saveLoyaltyBonus(loyaltyBonus)

    override fun saveSelectedOffers(selectedOffers: List<Offer>) = localDataSource.saveSelectedOffers(selectedOffers)

    /**
     * Writes only the key read by observeSite and fetchSite, not the one read by getSites.
     */
    override fun saveSite(site: Site): Completable = Completable.mergeArray(
            localDataSource.saveSite(site)
    )


    /**
     * Pushes true only when a contact exists and all three checks hold; a null contact pushes
     * false.
     */
    private fun validateContact(contact: AlraVoRDContact?) {
        validitySubject.onNext(
                contact != null
                        && contact.termsAccepted
                        && contact.validEmail
                        && contact.validPhone)
    }

    /**
     * Both the address and the date must be non-empty strings; a null detail pushes false.
     */
    private fun validateMoveDetail(detail: AlraVoRDDetail?) {
        validitySubject.onNext(detail != null
                && detail.address.isNotEmpty()
                && detail.date.isNotEmpty())
    }

    // Valid once an option is selected and, where it asks for detail, the detail is filled in.
    private fun validateQuestion(question: AlraVoRDQuestion?) {

        // Options of A, selected and needing detail with none given, and B, not selected, give
        // false. Once A's detail is filled in, the result is true. A null question or null options
        // list gives false.
        val flag = question?.options?.any {
            it.selected && (it.requiresDetail && it.detailProvided.isNotEmpty() || !it.requiresDetail)
        } ?: false
        validitySubject.onNext(flag)
    }

    /**
     * Passes the request to the remote service and returns its stream; nothing is written locally.
     */
    private fun scrapeAndSave(scrapeAlraVo: ScrapeAlraVoRD) =
            remoteDataSource.submitScrape(scrapeAlraVo)

    /**
     * Clearing the stored energy-type answer at the same time means the next energy-type question
     * is rebuilt from the newly selected site.
     */
    override fun selectSite(site: Site): Completable =
            Completable.mergeArray(localDataSource.updateSite(site),
                    localDataSource.clearSession())

    /**
     * The flag is pushed only after the save completes; a failed save pushes nothing.
     */
    override fun saveContact(contact: AlraVoRDContact) = (
            localDataSource.saveContact(contact)
                    .andThen(Completable.fromAction { validateContact(contact) })
            )


    override fun saveAnswer(key: String, answer: AlraVoRDQuestion) = (
            localDataSource.saveAnswer(key, answer)
                    .andThen(Completable.fromAction { validateQuestion(answer) })
            )

    override fun saveOffers(offers: AlraVoOffers) = localDataSource.saveOffers(offers)


    /**
     * Pushes the caller's completed flag unchanged instead of checking the answer's options.
     */
    override fun saveAnswerCompleted(key: String, answer: AlraVoRDQuestion, completed: Boolean) = (
            localDataSource.saveAnswer(key, answer)
                    .andThen(Completable.fromAction { validitySubject.onNext(completed) })
            )




    override fun saveProgress(progress: Int) = localDataSource.saveProgress(progress)

    /**
     * As in saveAnswer, the answer is validated only after the save completes.
     */
    override fun submitAnswer(key: String, answer: AlraVoRDQuestion) = (
            localDataSource.saveAnswer(key, answer)
                    .andThen(Completable.fromAction { validateQuestion(answer) })
                    .andThen(Completable.fromAction { if (key == AlraVoRDQuestionType.PLAN_TYPE.key) fetchBanner(false) })
                    .andThen(Completable.fromAction { if (key == AlraVoRDQuestionType.ENERGY_TYPE.key) fetchBanner(false) })
            )

    /**
     * Validation and the destination flag run only after the save completes, so a failed save
     * leaves both untouched.
     */
    override fun saveDetail(key: String, alraVo: AlraVoRDDetail) = (
            localDataSource.saveDetail(key, alraVo)
                    .andThen(Completable.fromAction {
                        validateMoveDetail(alraVo)
                        // Only a saved destination detail sets the flag; nothing clears it again.
                        if (key == AlraVoRDLocation.TO.key) isToAddressUpdated = true
                        if (key == AlraVoRDLocation.TO.key) fetchBanner(true)
                    })
            )

    companion object
}
