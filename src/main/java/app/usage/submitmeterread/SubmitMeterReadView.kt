/*
 * The view the submit-meter-read presenter drives: submit progress and outcome, readings, sites,
 * the selected site, empty state and the flashlight. The flashlight setter returns whether the
 * switch took effect.
 */
package app.usage.submitmeterread

import app.meter.SimpleMeterReadingViewModel
import app.meter.SiteViewModel
import app.presenter.PresenterView

interface SubmitMeterReadView : PresenterView {

    fun onSubmitSuccess()

    fun onSubmitFailure()

    fun showReadings(model: SimpleMeterReadingViewModel)

    fun showSites(sites: List<SiteViewModel>)

    fun setFlashLightOn(flashLightOn: Boolean): Boolean

    fun showSubmitProgress(loading: Boolean)

    fun updateFlashLightIcon()

    fun setEmptyStateVisible(show: Boolean)

    fun showSelectedSite(currentSite: SiteViewModel)

}
