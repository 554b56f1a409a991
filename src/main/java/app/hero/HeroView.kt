package app.hero

import app.presenter.PresenterView
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroInfo
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroModel

/**
 * The view which shows the hero experience
 */
interface HeroView : PresenterView {

    /**
     * Clear the model if required
     *
     * @param clearModel Should the model be cleared?
     */
    fun setModelCleared(clearModel: Boolean)

    /**
     * Show a hero model in the view
     *
     * @param model The model to be shown
     * @param reloadOnModel Should the model be reloaded upon receipt
     * @param showLoading Should a loading spinner be shown
     * @param clearModel Should the model be cleared
     * @param onModelShown Called once the model is shown
     */
    fun showHeroModel(
        model: DRDHeroModel,
        reloadOnModel: Boolean,
        showLoading: Boolean,
        clearModel: Boolean,
        onModelShown: (() -> Unit)?,
    )

    /**
     * Show a hero info model in the view
     *
     * @param modelInfo The model to be shown
     * @param showLoading Should a loading spinner be shown
     */
    fun showHeroInfo(modelInfo: DRDHeroInfo, showLoading: Boolean)

    /**
     * Set an event overlay
     *
     * @param url The url of the overlay to be shown
     */
    fun setEventOverlay(url: String?)

    /**
     * Set the background image
     *
     * @param dayNightMode The day or night mode
     */
    fun setDayNightBackground(dayNightMode: String?)
}
