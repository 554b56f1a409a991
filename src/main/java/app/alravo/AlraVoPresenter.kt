/*
 * Presents AlraVo details by turning repository reads into view calls. Each call runs an Rx chain
 * that is subscribed through addDisposable and delivers results on renderingScheduler. loadIcp
 * picks a loyalty-bonus path or an offers path from the fetched detail. Both paths end by saving
 * and then pushing Unit into siteSelectionRefresh, as confirmSite also does. loadSiteSelection has
 * to be subscribed for those pushes to reach the view as rebuilt selections.
 */
package app.alravo

import analytics.ErrorHandler
import errors.ApiError
import app.lorrivo.AlraVoRDStore
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.Scheduler
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoOffers
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDSiteSelection
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyBonus

class AlraVoPresenter(
    private val repository: AlraVoRDStore,
    private val renderingScheduler: Scheduler,
    private val errorReporter: ErrorHandler
) : AlraVoDetailPresenterBase() {

    // Emits whenever the stored offers, loyalty bonus or site change, so the site selection is rebuilt
    private val siteSelectionRefresh: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Set only by setFixedTerm and read only by isEligible; loadIcp ignores it and branches on the
     * fetched detail's own isFixedTerm instead.
     */
    private var fixedTerm: Boolean = false

    // Load initial data from the store
    override fun loadAlraVoDetail() {
        // Clears any earlier error before subscribing. A result that is not a success sets the
        // flag back to true, while a thrown error is reported and shows ApiError.EmptyStateMessage
        // through the other showError form.
        view?.showError(false)
        addDisposable(
            repository.observeAlraVoInfo()
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    if (result.isSuccess) {
                        view?.showInfo(result.model!!)
                    } else {
                        view?.showError(true)
                    }
                }, { t ->
                    errorReporter.onError(t)
                    view?.showError(ApiError.EmptyStateMessage)
                })
        )
    }

    /**
     * A result with a null model, whether or not it succeeded, shows nothing, and errors are only
     * reported and printed.
     */
    override fun loadDetail(key: String) {
        addDisposable(
            repository.fetchDetailByKey(key)
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    result.model?.run {
                        view?.showDetail(this)
                    }
                }, { t ->
                    errorReporter.onError(t)
                    t.printStackTrace()
                })
        )
    }

    override fun loadIcp(icpIdentifier: String) {
        addDisposable(
            repository.fetchDetail()
                .observeOn(renderingScheduler)
                .subscribe({ result ->
                    if (result.isSuccess) {
                        // A failed result or a null model ends the chain with nothing reported.
                        // For example, a detail with isFixedTerm true fetches the loyalty offer
                        // for icpIdentifier, saves its bonus, then triggers a site selection
                        // rebuild; false takes the offers path, which ends the same way.
                        val alraVo = result.model
                        alraVo?.run {
                            if (isFixedTerm) {
                                icpIdentifier?.run {
                                    loadLoyaltyBonus(icpIdentifier)
                                }
                            } else {
                                loadAlraVoOffers()
                            }
                        }
                    }
                }, {
                    errorReporter.onError(it)
                })
        )
    }

    override fun loadSiteSelection() {
        // The first selection comes from buildSiteSelection, and each later one from a rebuild
        // requested through siteSelectionRefresh.
        addDisposable(
            Observable.merge(buildSiteSelection(), observeSiteSelectionRequests())
                .observeOn(renderingScheduler)
                .subscribe({ siteSelection ->
                    view?.showSiteSelection(siteSelection)
                }, {
                    errorReporter.onError(it)
                    it.printStackTrace()
                })
        )
    }

    private fun buildSiteSelection(): Observable<AlraVoRDSiteSelection> {
        // Zip pairs the nth selected site with the nth info emission, so it emits only as many
        // selections as the shorter source yields. A null model in either source throws inside map
        // and ends the merged stream in loadSiteSelection through its error handler.
        val selectedSite: Observable<Site> = repository.fetchSite()
            .map { it.model!! }

        val sites: Observable<List<Site>> = repository.observeAlraVoInfo()
            .map { it.model!!.sites }

        return Observable.zip(selectedSite, sites) { site, siteLst ->
            AlraVoRDSiteSelection(site, siteLst)
        }
    }

    private fun observeSiteSelectionRequests(): Observable<AlraVoRDSiteSelection> {
        // Each Unit starts a fresh build through flatMap, so overlapping refreshes can run side by
        // side and each can emit. Units pushed before loadSiteSelection subscribes are lost, since
        // a PublishSubject does not replay.
        return siteSelectionRefresh.flatMap {
            buildSiteSelection()
        }
    }

    override fun isEligible(): Boolean {
        return fixedTerm
    }

    override fun saveDetail(key: String, alraVo: AlraVoRDDetail) {
        // Unlike the other chains this one has no observeOn; its callbacks never touch the view,
        // so the thread they run on does not matter here.
        addDisposable(repository.saveDetail(key, alraVo).subscribe({}, { errorReporter.onError(it) }))
    }

    override fun selectSite(site: Site) {
        addDisposable(repository.selectSite(site)
            .observeOn(renderingScheduler)
            .subscribe({}, { errorReporter.onError(it) })
        )
    }

    /**
     * Only confirmSite, saveLoyaltyBonus and saveOffers pass Unit to siteSelectionRefresh, so
     * selectSite alone never rebuilds the site selection.
     */
    override fun confirmSite(site: Site) {
        // doOnComplete sits before observeOn, so the refresh is pushed on the repository's
        // completion thread. The rebuilt selection still reaches the view on renderingScheduler
        // through loadSiteSelection's chain.
        addDisposable(repository.saveSite(site)
            .doOnComplete { siteSelectionRefresh.onNext(Unit) }
            .observeOn(renderingScheduler)
            .subscribe({}, { errorReporter.onError(it) })
        )
    }

    override fun onViewAttached() {

    }

    override fun onViewDetached() {

    }

    override fun setFixedTerm(isFixedTerm: Boolean) {
        fixedTerm = isFixedTerm
    }

    override fun loadOffers(isOfferIntro: Boolean) {
        // Success values are dropped. Errors are reported in doOnError, and the empty error
        // consumer keeps RxJava from passing them to its global handler as unhandled.
        addDisposable(
            repository.fetchBanner(isOfferIntro)
                .observeOn(renderingScheduler)
                .doOnError {
                    errorReporter.onError(it)
                }
                .subscribe({}, {})
        )
    }

    // Fetch data from the store and save it back
    private fun loadAlraVoOffers() {
        addDisposable(
            repository.fetchAlraVoOffers()
                .observeOn(renderingScheduler)
                .subscribe(
                    {
                        // A result that is not a success is dropped without reporting; only thrown
                        // errors reach errorReporter.
                        if (it.isSuccess) {
                            saveOffers(it.model!!)
                        }
                    },
                    errorReporter::onError
                )
        )
    }

    private fun loadLoyaltyBonus(icpIdentifier: String) {
        addDisposable(
            repository.fetchLoyaltyOffer(icpIdentifier)
                .observeOn(renderingScheduler)
                .subscribe(
                    {
                        if (it.isSuccess) {
                            val alraVoRDLoyaltyOffer = it.model
                            if (alraVoRDLoyaltyOffer != null) {
                                // A null model or a null loyaltyBonus also ends here, with no save
                                // and no refresh.
                                alraVoRDLoyaltyOffer.loyaltyBonus?.run {
                                    saveLoyaltyBonus(this)
                                }
                            }
                        }
                    },
                    errorReporter::onError
                )
        )
    }

    /**
     * The refresh fires only on completion, so a failed save reports the error and leaves the
     * view's site selection as it was; saveOffers follows the same pattern.
     */
    private fun saveLoyaltyBonus(loyaltyBonus: LoyaltyBonus) {
        addDisposable(repository.saveLoyaltyBonus(loyaltyBonus)
            .doOnComplete { siteSelectionRefresh.onNext(Unit) }
            .observeOn(renderingScheduler)
            .subscribe({}, { errorReporter.onError(it) }))
    }

    private fun saveOffers(offer: AlraVoOffers) {
        addDisposable(repository.saveOffers(offer)
            .doOnComplete { siteSelectionRefresh.onNext(Unit) }
            .observeOn(renderingScheduler)
            .subscribe({}, { errorReporter.onError(it) }))
    }
}
