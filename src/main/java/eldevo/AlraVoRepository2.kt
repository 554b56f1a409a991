/*
 * Combines a local cache and a remote source into one store for a multi-step move form covering
 * addresses and dates, yes/no and energy questions, and contact details. Reads try the cache first
 * and fall back through switchIfEmpty to built-in or remotely fetched defaults, but only when the
 * cache stream completes without emitting. Some of these fallbacks write their result back to the
 * cache. Each observe or save of a detail, question or contact pushes a pass/fail flag into one
 * shared subject, which observeReady exposes. fetchState reads every cached answer in a fixed
 * chain into one AlraVo, sends it to the remote, and clears the cache on success.
 */
package eldevo

import android.annotation.SuppressLint
import errors.ApiError
import app.ui.util.ModelResult
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import nz.co.brarora.appcommons.network.model.SupplyType
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.domain.model.AlraVo
import nz.co.sydedex.alravo.domain.model.AlraVoContact
import nz.co.sydedex.alravo.domain.model.AlraVoDetail
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoLocation
import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import nz.co.sydedex.alravo.domain.model.AlraVoQuestionOption
import nz.co.sydedex.alravo.domain.model.AlraVoQuestionType
import nz.co.sydedex.alravo.domain.model.AlraVoState
import nz.co.sydedex.alravo.domain.model.AlraVoUpdate
import nz.co.sydedex.alravo.domain.model.AlraVoWidget
import nz.co.sydedex.alravo.domain.model.ScrapeAlraVo
import nz.co.sydedex.alravo.domain.model.YesNoOption

class AlraVoRepository2(private val localDataSource: AlraVoCache, private val remoteDataSource: AlraVoRepository) : AlraVoStore {

    /**
     * Shared by every validate method, so the latest flag is whichever screen was observed or
     * saved last. Being a PublishSubject, it gives a subscriber only the flags pushed after it
     * subscribes.
     */
    private val validationSubject = PublishSubject.create<Boolean>()

    override fun fetchWidget(): Observable<ModelResult<AlraVoWidget>> {
        return remoteDataSource.fetchWidget()
    }

    override fun observeSelectedSite(): Observable<ModelResult<Site>> {
        // The default site is used only when the cache emits nothing. defaultSiteFlow then saves
        // the default, so later reads come from the cache.
        return localDataSource.observeSelectedSite().switchIfEmpty(defaultSiteFlow())
    }

    override fun saveProgress(progress: Int): Completable {
        return localDataSource.saveProgress(progress)
    }

    override fun observeContact(): Observable<ModelResult<AlraVoContact>> {
        // Fallback contact built from the fetched info. Terms and email are marked as accepted and
        // valid here, while validateContact still checks validPhone on the contact built from
        // these values. A failed info result passes its error through with no contact.
        val contactFromInfo = fetchInfo().flatMap {
            val info = it.model ?: return@flatMap Observable.just(ModelResult<AlraVoContact>(null, it.error))
            val phoneNumber = info.mobileNumber
            val termsAccepted = true
            val email = info.email
            val validEmail = true
            val contact = AlraVoContact(phoneNumber, termsAccepted, email, validEmail)
            Observable.just(ModelResult(contact, null))
        }

        // A cached contact wins. The fallback is subscribed only if the cache completes without
        // emitting, and either way each emitted contact is validated.
        return localDataSource.observeContact()
            .switchIfEmpty(contactFromInfo)
            .doOnNext { validateContact(it.model) }
    }

    override fun observeProgress(): Observable<ModelResult<Int>> {
        return localDataSource.observeProgress()
    }

    override fun saveSelectedSite(site: Site): Completable {
        return Completable.mergeArray(localDataSource.saveSelectedSite(site))
    }

    override fun saveNewSelectedSite(site: Site): Completable {
        // Both completables run at once and the result completes when both have completed, so
        // picking a new site also drops the cached energy type.
        return Completable.mergeArray(
            localDataSource.saveNewSelectedSite(site),
            localDataSource.removeEnergyType()
        )
    }

    override fun observeDetail(key: String): Observable<ModelResult<AlraVoDetail>> {
        return localDataSource.observeDetail(key)
            .switchIfEmpty(Observable.just(ModelResult(null, ApiError.EmptyData)))
            .doOnNext { validateFromDetail(it.model) }
    }

    override fun fetchInfo(): Observable<ModelResult<AlraVoInfo>> {
        // On a cache miss the info is fetched remotely and, if successful, cached by
        // alraVoInfoFlow.
        return localDataSource.fetchInfo().switchIfEmpty(alraVoInfoFlow())
    }

    override fun observeQuestion(key: String): Observable<ModelResult<AlraVoQuestion>> {
        return localDataSource.observeQuestion(key)
            .switchIfEmpty(questionForKey(key))
            .doOnNext { validateQuestion(it.model) }
    }

    override fun saveDetail(key: String, alraVo: AlraVoDetail): Completable {
        // andThen runs validation only after the save completes. If the save fails, no flag is
        // pushed.
        return localDataSource.saveDetail(key, alraVo)
            .andThen(Completable.fromAction { validateFromDetail(alraVo) })
    }

    override fun observeReady(): Observable<Boolean> {
        return validationSubject
    }

    override fun saveQuestion(key: String, answer: AlraVoQuestion): Completable {
        return localDataSource.saveQuestion(key, answer)
            .andThen(Completable.fromAction { validateQuestion(answer) })
    }

    override fun saveContact(contact: AlraVoContact): Completable {
        return localDataSource.saveContact(contact)
            .andThen(Completable.fromAction { validateContact(contact) })
    }

    override fun clearCache(): Observable<ModelResult<Unit>> {
        // Uses only the cached FROM and TO details, converted to ISO dates, to build the
        // ScrapeAlraVo sent to the remote scrape call. A missing detail fails the stream through
        // the !! in those steps.
        return fromAddressMove()
            .flatMap { toAddressMove(it) }
            .flatMap {
                scrapeAlraVo(
                    ScrapeAlraVo(
                        it.movingOutAddress,
                        it.movingOutDate,
                        it.movingInAddress,
                        it.movingInDate
                    )
                )
            }
    }

    /**
     * Each step copies one cached answer into the AlraVo. The stream errors if any answer is
     * missing from the cache (the !! checks) or if a single-choice question has no selected option
     * (first throws NoSuchElementException).
     */
    override fun fetchState(): Observable<ModelResult<AlraVoState>> {
        // Order matters: registryMove runs after toAddressMove, so its site id replaces the TO
        // detail's addressId as dpId. Each emission of one step subscribes the next step's cache
        // stream afresh.
        return fromAddressMove()
            .flatMap { toAddressMove(it) }
            .flatMap { registryMove(it) }
            .flatMap { medicalSupportMove(it) }
            .flatMap { dogOnSiteMove(it) }
            .flatMap { energyTypeAnswerMove(it) }
            .flatMap { energyTypeMove(it) }
            .flatMap { contactMove(it) }
            .flatMap { alraVoStateFlow(it) }
    }

    override fun clearMove(): Observable<ModelResult<Unit>> {
        // Sends AlraVoUpdate(false) to the promotion endpoint.
        return remoteDataSource.updatePromotion(AlraVoUpdate(false))
    }

    fun getSitesFromSource(): Observable<ModelResult<Site>> {
        return localDataSource.observeNewSelectedSite()
    }

    private fun siteQuestionFlow(): Observable<ModelResult<AlraVoQuestion>> {
        // Starts from a question with no options. The options are then rebuilt from each site
        // emitted by observeNewSelectedSite.
        return Observable.just(AlraVoQuestion(true, emptyList()))
            .flatMap { question ->
                getSitesFromSource().map { site ->
                    val energyOptions = siteEnergyOptions(site.model!!)
                    ModelResult(question.copy(options = energyOptions), null)
                }
                    .flatMap { model ->
                        val energyQuestion = model.model!!
                        val key = AlraVoQuestionType.ENERGY_TYPE.key
                        // The built energy question is cached under ENERGY_TYPE before it is
                        // emitted, so later observeQuestion calls for that key hit the cache.
                        localDataSource.saveQuestion(key, energyQuestion).andThen(Observable.just(model))
                    }
            }
    }

    private fun medicalSupportQuestion(): Observable<ModelResult<AlraVoQuestion>> {
        val yesOption = AlraVoQuestionOption(YesNoOption.YES.title)
        val options = arrayOf(
            yesOption,
            AlraVoQuestionOption(YesNoOption.NO.title)
        ).asList()

        // A fixed Yes/No question with neither option selected. dogOnSiteQuestion builds the same
        // question, and neither one writes to the cache.
        val question = AlraVoQuestion(false, options)
        val modelResult = ModelResult(question, null)
        return Observable.just(modelResult)
    }

    private fun dogOnSiteQuestion(): Observable<ModelResult<AlraVoQuestion>> {
        val yesOption = AlraVoQuestionOption(YesNoOption.YES.title)
        val options = arrayOf(
            yesOption,
            AlraVoQuestionOption(YesNoOption.NO.title)
        ).asList()

        val question = AlraVoQuestion(false, options)
        val modelResult = ModelResult(question, null)
        return Observable.just(modelResult)
    }

    private fun dogOnSiteQuestionFlow(): Observable<ModelResult<AlraVoQuestion>> {
        return fetchInfo().map {
            // The Yes option takes its extra text from the info's preventAccessLabel, which is
            // null if the info or its titles are missing. The third argument is true. A failed
            // info result still yields this question with no error.
            val yesOption = AlraVoQuestionOption(
                YesNoOption.YES.title,
                it.model?.titles?.preventAccessLabel,
                true
            )
            val options = arrayOf(
                yesOption,
                AlraVoQuestionOption(YesNoOption.NO.title)
            ).asList()

            val question = AlraVoQuestion(false, options)
            ModelResult(question, null)
        }
    }

    /**
     * For a registry address, one option is added per supply type the site has, with its selection
     * taken from the site. For example, a site with electricity and LPG gives two options. A
     * registry site with null or empty energyTypes gives an empty list. A non-registry site always
     * gets all three options, with only Electricity selected.
     */
    private fun siteEnergyOptions(site: Site): List<AlraVoQuestionOption> {
        val energyOptions: MutableList<AlraVoQuestionOption> = mutableListOf()

        if (site.isRegistryAddress) {
            if (!site.energyTypes.isNullOrEmpty()) {
                if (site.hasSupplyType(SupplyType.ELECTRICITY)) {
                    val option =
                        AlraVoQuestionOption("Electricity", selected = site.isSupplyTypeSelected(SupplyType.ELECTRICITY))
                    energyOptions.add(option)
                }

                if (site.hasSupplyType(SupplyType.NATURAL_GAS)) {
                    val option =
                        AlraVoQuestionOption("Natural Gas", selected = site.isSupplyTypeSelected(SupplyType.NATURAL_GAS))
                    energyOptions.add(option)
                }

                if (site.hasSupplyType(SupplyType.LPG)) {
                    val option =
                        AlraVoQuestionOption("Bottled Gas (LPG)", selected = site.isSupplyTypeSelected(SupplyType.LPG))
                    energyOptions.add(option)
                }
            }
        } else {
            energyOptions.add(AlraVoQuestionOption("Electricity", selected = true))
            energyOptions.add(AlraVoQuestionOption("Natural Gas", selected = false))
            energyOptions.add(AlraVoQuestionOption("Bottled Gas (LPG)", selected = false))
        }

        return energyOptions
    }

    private fun validateQuestion(question: AlraVoQuestion?) {
        // Valid when at least one selected option either does not require detail or has non-empty
        // detail. For example, a lone selected option that requires detail but has an empty
        // detailProvided gives false. A null question also gives false.
        val areOptionsValid = question != null && question.options.any {
            it.selected && ((it.requiresDetail && it.detailProvided.isNotEmpty()) || !it.requiresDetail)
        }
        validationSubject.onNext(areOptionsValid)
    }

    private fun validateContact(contact: AlraVoContact?) {
        // All three flags must be true. A null contact is invalid.
        val isValid = contact != null && contact.termsAccepted && contact.validEmail && contact.validPhone
        validationSubject.onNext(isValid)
    }

    private fun validateFromDetail(moveFrom: AlraVoDetail?) {
        // Both the address and the date must be non-empty strings.
        val isValid = moveFrom != null && moveFrom.address.isNotEmpty() && moveFrom.date.isNotEmpty()
        validationSubject.onNext(isValid)
    }

    private fun questionForKey(key: String): Observable<ModelResult<AlraVoQuestion>> {
        // Any key other than the three listed gets the fetched-info question with the access label
        // on its Yes option.
        return when (key) {
            AlraVoQuestionType.ENERGY_TYPE.key -> siteQuestionFlow()
            AlraVoQuestionType.MEDICAL_SUPPORT.key -> medicalSupportQuestion()
            AlraVoQuestionType.DOG_ON_SITE.key -> dogOnSiteQuestion()
            else -> dogOnSiteQuestionFlow()
        }
    }

    private fun scrapeAlraVo(move: ScrapeAlraVo): Observable<ModelResult<Unit>> {
        return remoteDataSource.scrape(move)
    }

    private fun alraVoStateFlow(alraVo: AlraVo): Observable<ModelResult<AlraVoState>> {
        // requestMove's result is copied with the cached selected site and the cached energy
        // question. If requestMove has no model, the safe call skips copy, so the !! on its
        // argument is not evaluated.
        return remoteDataSource.requestMove(alraVo).flatMap {
            localDataSource.observeSelectedSite().map { site ->
                ModelResult(it.model?.copy(selectedSite = site.model!!), it.error)
            }
        }.flatMap {
            localDataSource.observeQuestion(AlraVoQuestionType.ENERGY_TYPE.key).map { question ->

                ModelResult(it.model?.copy(energyTypes = question.model!!), it.error)
            }
        }
            .map {
                // The moving addresses and dpId come from the submitted AlraVo. Its ISO dates are
                // turned back into day/month/year for display.
                val state = it.model?.copy(
                    movingOutAddress = alraVo.movingOutAddress,
                    movingOutDate = toDisplayDate(alraVo.movingOutDate),
                    movingInAddress = alraVo.movingInAddress,
                    addressId = alraVo.dpId,
                    movingInDate = toDisplayDate(alraVo.movingInDate)
                )

                ModelResult(state, it.error)
            }
            .flatMap {
                if (it.isSuccess) {
                    // On success a cache clear is started and not awaited. Its result is dropped,
                    // and the state is emitted right away.
                    localDataSource.clear().subscribe()
                }

                Observable.just(it)
            }
    }

    private fun toIsoDate(date: String): String {
        // The result has a zero time and a numeric zone offset from the default time zone.
        // SimpleDateFormat here uses the default locale and zone, and unparseable input throws
        // ParseException.
        return reformatDate(date, "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ssZ")
    }

    private fun toDisplayDate(date: String): String {
        return reformatDate(date, "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy")
    }

    @SuppressLint("SimpleDateFormat")
    private fun reformatDate(date: String, source: String, target: String): String {
        // Parses the text at its start with the source pattern into a Date. Formatting that Date
        // with the target pattern gives the result.
        val dateFormat = SimpleDateFormat(source).parse(date)
        return SimpleDateFormat(target).format(dateFormat)
    }

    private fun registryMove(alraVo: AlraVo): Observable<AlraVo> {
        return localDataSource.observeNewSelectedSite().map {
            val site = it.model!!
            val isRegistry = site.isRegistryAddress
            val dpId = site.id
            // Overwrites the dpId set by toAddressMove with the selected site's id.
            alraVo.copy(registryAddressUsed = isRegistry, dpId = dpId)
        }
    }

    private fun dogOnSiteMove(alraVo: AlraVo): Observable<AlraVo> {
        return localDataSource.observeQuestion(AlraVoQuestionType.DOG_ON_SITE.key).map {
            // Only the first selected option is used. Its title becomes the answer.
            val selectedOption = it.model!!.options.first { option -> option.selected }
            alraVo.copy(isDogOnsite = selectedOption.title)
        }
    }

    private fun medicalSupportMove(alraVo: AlraVo): Observable<AlraVo> {
        return localDataSource.observeQuestion(AlraVoQuestionType.MEDICAL_SUPPORT.key).map {
            val selectedOption = it.model!!.options.first { option -> option.selected }
            alraVo.copy(isMedicalSupport = selectedOption.title)
        }
    }

    private fun fromAddressMove(): Observable<AlraVo> {
        return localDataSource.observeDetail(AlraVoLocation.FROM.key).map {
            val model = it.model!!
            val movingOutAddress = model.address
            val movingOutDate = toIsoDate(model.date)
            // Starts a new AlraVo, so this must be the first step of the fetchState and clearCache
            // chains.
            AlraVo(movingOutAddress = movingOutAddress, movingOutDate = movingOutDate)
        }
    }

    private fun toAddressMove(alraVo: AlraVo): Observable<AlraVo> {
        return localDataSource.observeDetail(AlraVoLocation.TO.key).map {
            val model = it.model!!
            val movingInAddress = model.address
            val dpId = model.addressId
            val movingInDate = toIsoDate(model.date)

            alraVo.copy(movingInAddress = movingInAddress, movingInDate = movingInDate, dpId = dpId)
        }
    }

    private fun energyTypeMove(alraVo: AlraVo): Observable<AlraVo> {
        // Reads the answer cached under the ACCESS key. The first selected option's title and
        // detail fill the meter-reading fields.
        return localDataSource.observeQuestion(AlraVoQuestionType.ACCESS.key).map {
            val selectedOption = it.model!!.options.first { option -> option.selected }
            alraVo.copy(preventingMeterReading = selectedOption.title, preventingMeterReadingDescription = selectedOption.detailProvided)
        }
    }

    private fun energyTypeAnswerMove(alraVo: AlraVo): Observable<AlraVo> {
        return localDataSource.observeQuestion(AlraVoQuestionType.ENERGY_TYPE.key).map {
            // Keeps the titles of every selected option, in option order. None selected gives an
            // empty list.
            val energyTypes = it.model!!.options.filter { option -> option.selected }.map { value ->
                value.title
            }

            alraVo.copy(energyTypes = energyTypes)
        }
    }

    private fun contactMove(alraVo: AlraVo): Observable<AlraVo> {
        return localDataSource.observeContact().map {
            val model = it.model!!
            val phoneNumber = model.phoneNumber
            val email = model.email
            val message = model.message
            // Only phone, email and message are copied. The terms and validity flags are not sent.
            alraVo.copy(mobileNumber = phoneNumber, email = email, additionalMessage = message)
        }
    }

    private fun defaultSiteFlow(): Observable<ModelResult<Site>> {
        return fetchInfo().map {
            if (it.isSuccess) {
                // Throws NoSuchElementException if no site is marked default. A failed info result
                // passes its error on instead.
                val site = it.model!!.sites.first { value -> value.isDefault }
                ModelResult(site, null)
            } else {
                ModelResult(null, it.error)
            }
        }.flatMap {
            val site = it.model ?: return@flatMap Observable.just(it)
            // The default site is cached before it is emitted. An error result is emitted without
            // saving.
            saveSelectedSite(site).andThen(
                Observable.just(it)
            )
        }
    }

    private fun alraVoInfoFlow(): Observable<ModelResult<AlraVoInfo>> {
        // Only a successful result is saved locally before being emitted. A failure is passed on
        // unchanged, so the next read tries the remote again.
        return remoteDataSource.fetchInfo().flatMap { result ->
            if (result.isSuccess) {
                localDataSource.saveInfo(result.model!!).andThen(
                    Observable.just(result)
                )
            } else {
                Observable.just(result)
            }
        }
    }
}
