/*
 * Backs the move screen: it loads info and per-key detail, saves detail, and maintains a site
 * selection that pairs the selected site with the site list from info. Picking a site only saves
 * it as the new site. Confirming a site saves it and pushes selectionSubject, which adds a rebuilt
 * selection to the stream opened by requestSiteSelection. View callbacks run on the rendering
 * scheduler, and every subscription is registered through addTo.
 */
package app.ralnedex

import analytics.ErrorHandler
import errors.ApiError
import eldevo.AlraVoStore
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.domain.model.AlraVoDetail
import nz.co.sydedex.alravo.domain.model.AlraVoSiteSelection

class SiteSelectionPresenterImpl(
  private val repository: AlraVoStore,
  private val renderingScheduler: Scheduler,
  private val errorReporter: ErrorHandler
) : AlraVoPresenter() {
  // Emits when a site is confirmed so the site selection is rebuilt.
  private val selectionSubject = PublishSubject.create<Unit>()

  override fun onViewAttached() {
  }

  override fun onViewDetached() {
  }

  private fun buildSiteSelection(): Observable<AlraVoSiteSelection> {
    val selectedSite = repository.observeSelectedSite().map { it.model!! }
    val sites = repository.fetchInfo().map { it.model!!.sites }

    // combineLatest waits for each source to emit once, then re-emits with the latest pair
    // whenever either source changes.
    return Observable.combineLatest(selectedSite, sites, { site, list ->
      combineSelection(site, list)
    })
  }

  private fun combineSelection(selectedSite: Site, sites: List<Site>): AlraVoSiteSelection {
    return AlraVoSiteSelection(selectedSite, sites)
  }

  /**
   * Each confirm signal subscribes a fresh selection build, and flatMap merges all of them into
   * one stream.
   */
  private fun selectionUpdates() = selectionSubject.flatMap {
    buildSiteSelection()
  }

  override fun loadAlraVoInfo() {
    repository.fetchInfo()
      .observeOn(renderingScheduler)
      .subscribe({
        if (it.isSuccess) {
          view?.showInfo(it.model!!)
        }
      }, {
        errorReporter.onError(it)
        view?.showError(ApiError.EmptyStateMessage)
      })
      .addTo()
  }

  override fun loadDetail(key: String) {
    repository.observeDetail(key)
      .observeOn(renderingScheduler)
      .subscribe({
        it.model?.let {
          view?.showDetail(it)
        }
      }, {
        errorReporter.onError(it)
        it.printStackTrace()
      })
      .addTo()
  }

  override fun requestSiteSelection() {
    // The first build shows the current selection at once, and later confirms add rebuilt
    // selections to the same subscription.
    Observable.merge(buildSiteSelection(), selectionUpdates())
      .observeOn(renderingScheduler)
      .subscribe({
        view?.showSiteSelection(it)
      }, {
        errorReporter.onError(it)
        it.printStackTrace()
      })
      .addTo()
  }

  override fun saveDetail(key: String, alraVo: AlraVoDetail) {
    // No observeOn here, since nothing touches the view.
    repository.saveDetail(key, alraVo)
      .subscribe({}, { errorReporter.onError(it) })
      .addTo()
  }

  override fun selectSite(site: Site) {
    repository.saveNewSelectedSite(site)
      .observeOn(renderingScheduler)
      .subscribe({}, { errorReporter.onError(it) })
      .addTo()
  }

  override fun confirmSite(site: Site) {
    repository.saveSelectedSite(site)
      .doOnSubscribe { selectionSubject.onNext(Unit) }
      .observeOn(renderingScheduler)
      .subscribe({}, { errorReporter.onError(it) })
      .addTo()
  }
}
