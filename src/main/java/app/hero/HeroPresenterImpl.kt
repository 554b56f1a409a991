/*
 * Loads the hero model through refresh. After a fresh, non-cached model is shown with
 * reloadOnModel set, it loads the hero info through loadHeroInfo. Repository work subscribes on
 * the computation scheduler, and view updates run on the rendering scheduler. refresh first paints
 * the background and overlay from the repository's cached hero info, then shows a cached model
 * only when its cache is valid and otherwise ends in the empty-state error. loadHeroInfo records
 * 3D compatibility and the EV extension's everywhere flag in fields that refresh and
 * handleExtension read later.
 */
package app.hero

import app.dashboard7.DashboardRepository
import errors.ApiError
import logging.Logger
import dashboard.DashboardListener
import io.reactivex.Scheduler
import nz.co.sydedex.dashboardredesign.hero.domain.ExtensionType
import nz.co.sydedex.dashboardredesign.hero.domain.WidgetType

/**
 * The implementation of [HeroPresenter]
 *
 * @constructor Create a presenter from [repository] containing
 *  the business data
 * @param repository The business data
 */
class HeroPresenterImpl(
    private val repository: DashboardRepository,
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler,
    private val navigator: DashboardListener,
) : HeroPresenter() {

    /**
     * Written only by a successful 3D-compatible hero info load that has EV everywhere data; until
     * then it stays false.
     */
    private var showEverywhere = false
    /**
     * Recorded after each successful hero info load; refresh uses it to decide whether the weather
     * overlay may stand in for a missing event overlay.
     */
    private var is3DCompatible = false

    private fun loadHeroInfo(
        forceUpdate: Boolean,
        showLoading: Boolean,
        is3DAndCompatible: Boolean,
    ) {
        if (showLoading) {
            view?.showLoading(true)
        }

        // observeOn sends the callbacks to the rendering scheduler, while subscribeOn runs the
        // repository call on the computation scheduler.
        addDisposable(repository.getHeroInfo(forceUpdate)
            .observeOn(renderingScheduler)
            .subscribeOn(computationScheduler)
            .subscribe({ result ->
                if (showLoading) {
                    view?.showLoading(false)
                }

                if (is3DAndCompatible) {
                    // Only the first extension whose type equals the EV type name is used.
                    val evExtension = result.model.modelExtensions.firstOrNull { (it.type == ExtensionType.EV.typeName) }
                    // The safe calls skip the block when there is no EV extension or it has no
                    // everywhere data, so the stored flags keep their previous values.
                    evExtension?.everywhere?.apply {
                        isEverywhereEnabled = isChargeNetAccountSubscribed
                        this@HeroPresenterImpl.showEverywhere = showEverywhere
                    }

                    view?.showHeroInfo(result.model, showLoading)
                    // In 3D mode a missing event overlay falls back to the weather overlay;
                    // otherwise only the event overlay is set, which may be null.
                    view?.setEventOverlay(result.model.eventOverlayUrl ?: result.model.weatherOverlayUrl)

                } else {
                    view?.setEventOverlay(result.model.eventOverlayUrl)
                }
                view?.setDayNightBackground(result.model.dayOrNight)
                // Stored only on success, so after a failed load refresh keeps using the previous
                // value.
                this@HeroPresenterImpl.is3DCompatible = is3DAndCompatible
                repository.setHeroInfo(result.model)

            },
                { e ->
                    Logger.e(e, "getHeroInfo")
                    // On error, a 3D-compatible model is still shown the repository's cached hero
                    // info, and loading is then hidden even when showLoading was false.
                    if (is3DAndCompatible) {
                        view?.showHeroInfo(repository.cachedHeroInfo, showLoading)
                    }
                    view?.showLoading(false)
                }
            ))

    }

    fun initialize() {
    }

    /**
     * Backed by repository.isSubscribed rather than a field, so reads and writes go straight to
     * the repository.
     */
    private var isEverywhereEnabled
        get() = repository.isSubscribed
        set(value) {
            repository.isSubscribed = value
        }

    override fun refresh(
        forceUpdate: Boolean,
        reloadOnModel: Boolean,
        showLoading: Boolean,
        clearModel: Boolean,
        onModelShown: (() -> Unit)?,
        onFinished: (() -> Unit)?,
    ) {
        if (showLoading) {
            view?.showLoading(true)
        }

        view?.setModelCleared(clearModel)
        view?.showError(null)

        // Shared end path for an invalid cache and a failure: hide the loading indicator, show the
        // empty-state error, then notify the caller.
        val finished = {
            if (showLoading) {
                view?.showLoading(false)
            }
            view?.showError(ApiError.EmptyStateMessage)
            onFinished?.invoke()
        }

        // Background and overlay are painted from cached hero info before the model request
        // completes, using is3DCompatible from the last successful hero info load.
        val cachedHeroInfo = repository.cachedHeroInfo

        view?.setDayNightBackground(cachedHeroInfo.dayOrNight)
        if (is3DCompatible)
            view?.setEventOverlay(cachedHeroInfo.eventOverlayUrl ?: cachedHeroInfo.weatherOverlayUrl)
        else
            view?.setEventOverlay(cachedHeroInfo.eventOverlayUrl)

        addDisposable(repository.getHeroModel(forceUpdate)
            .observeOn(renderingScheduler)
            .subscribeOn(computationScheduler)
            .subscribe({ result ->
                val show = { action: (() -> Unit)? ->
                    view?.showHeroModel(
                        result.model,
                        reloadOnModel,
                        showLoading,
                        clearModel,
                        action)
                }
                // A cached result with cacheValid true is shown with onModelShown. A cached result
                // whose cacheValid is false or null goes to finished, and onModelShown is not
                // called. A fresh result is shown with a callback that may chain the hero info
                // load.
                if (result.isFromCache) {
                    if (result.cacheValid == true) {
                        show(onModelShown)
                    } else {
                        finished()
                    }
                } else {
                    show {
                        // Evaluated only once the view runs the shown callback; isMediaTekDevice
                        // null counts as compatible. Example: widgetType equal to the 3D type name
                        // with isMediaTekDevice null gives true.
                        val is3DAndCompatible =
                            (result.model.widgetType == WidgetType.TYPE_3D_MODEL.typeName) &&
                                    result.model.isMediaTekDevice != true
                        if (reloadOnModel) {
                            // Hero info is always requested with forceUpdate true, whatever
                            // forceUpdate refresh was given.
                            loadHeroInfo(true, showLoading, is3DAndCompatible)
                        }
                        onModelShown?.invoke()
                    }
                }
            },
                { e ->
                    finished()
                    Logger.e(e, "getHero error")
                }))

    }

    override fun handleExtension(type: String, url: String?) {
        // An unrecognised type string gives null and falls to the else branch, which does nothing.
        val extensionType = ExtensionType.values().firstOrNull { it.typeName == type }
        when (extensionType) {
            // Passes the stored showEverywhere and the repository-backed subscription flag, so the
            // outcome depends on an earlier loadHeroInfo.
            ExtensionType.EV ->
                navigator.controlVisibilityOfTheOtherUsageCard(showEverywhere, isEverywhereEnabled)
            ExtensionType.LPG ->
                navigator.hide()
            else -> {
                // don't support the extension
            }
        }
    }

}
