/*
 * Drives the meter-reading submission screen. On attach it fetches the site meters from the
 * repository, maps them to a screen model and selects a site, whose meters are then sorted by
 * supplier type. submitReadings checks the selected site's inputs with canSubmit, builds a payload
 * with one entry per meter serial number and one device reading per non-empty input, logs
 * analytics events and sends the payload. Both repository calls deliver results on the rendering
 * scheduler and register their subscriptions through addDisposable.
 */
package app.usage.submitmeterread

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.MeterReadEvent
import errors.ApiError
import app.meter.EnergyType
import app.meter.MeterReadingItemViewModel
import app.meter.SimpleMeterReadingViewModel
import app.meter.SiteViewModel
import usage.meterread.MeterReadingRepository
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.toScreenModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.SubmitMeterReadingPayLoadModel

/**
 * Meter reading submit implementation
 *
 */
class SimpleSubmitMeterReadPresenter(private val repository: MeterReadingRepository,
                                     private val renderingScheduler: Scheduler,
                                     private val analyticsEventTracker: AnalyticsLogger) : SubmitMeterReadPresenter() {

    /**
     * Last mapped screen model; null until a load succeeds, and read by loadSites.
     */
    private var meterReadingModel: SimpleMeterReadingViewModel? = null
    /**
     * Flashlight state; it changes only when the view confirms the switch in toggleFlashLight.
     */
    private var flashLightOn = false
    /**
     * Supplier type whose meters selectSite moves to the front; it defaults to electricity and
     * only affects ordering on the next selectSite call.
     */
    private var supplierType: EnergyType = EnergyType.ELECTRICITY
    /**
     * Currently selected site, starting as a blank SiteViewModel; canSubmit and submitReadings
     * read its meters.
     */
    private var selectedSite: SiteViewModel = SiteViewModel()

    override fun onViewAttached() {
        loadMeterReadings()
    }

    override fun loadMeterReadings() {
        view?.showLoading(true)
        // Drops the previous site object so the selection is rebuilt from the freshly loaded model
        // rather than kept from the old one.
        selectedSite = SiteViewModel()
        repository.getSiteMeters()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                view?.showLoading(false)
                // An unsuccessful result shows its own error, while a missing model or a null
                // mapped model shows the generic empty-state error.
                if (result.isSuccess) {
                    val apiModel = result.model
                    if (apiModel != null) {
                        val screenModel = apiModel.toScreenModel()
                        // Stored even when the mapping yields null, in which case loadSites shows
                        // nothing.
                        meterReadingModel = screenModel
                        if (screenModel != null) {
                            // Passing null clears any earlier error before the readings are drawn.
                            view?.showError(null)
                            view?.showReadings(screenModel)
                            // Prefer the site flagged selected, otherwise the first site; an empty
                            // site list shows the empty state.
                            screenModel.sites
                                .find { it.isSelected }
                                ?.run {
                                    selectSite(this)
                                } ?:
                                screenModel.sites.firstOrNull()?.let { selectSite(it) } ?:
                                view?.setEmptyStateVisible(true)
                        } else {
                            view?.showError(ApiError.EmptyStateMessage)
                        }
                    } else {
                        view?.showError(ApiError.EmptyStateMessage)
                    }
                } else {
                    view?.showError(result.error)
                }
            }, {
                // A stream error, unlike an unsuccessful result, stops the spinner and falls back
                // to the generic empty-state error.
                view?.showLoading(false)
                view?.showError(ApiError.EmptyStateMessage)
            }).also { addDisposable(it) }
    }

    override fun loadSites() {
        // Does nothing until a load has produced a screen model.
        meterReadingModel?.run { view?.showSites(sites) }
    }

    /**
     * True when every meter is valid. Otherwise highlights the invalid meters of
     * supplier types that have input and returns whether none had to be highlighted.
     */
    override fun canSubmit(): Boolean {
        var valid = 0
        var validInput = true
        val inputs = HashMap<EnergyType, Boolean>()
        selectedSite.meters.forEach {
            if (it.isValid) {
                ++valid
            }
            // Records which supplier types have at least one non-empty input; the map only ever
            // holds true.
            if (it.inputText.isNotEmpty()) {
                inputs.put(it.supplierType, true)
            }
        }
        // With no meters, 0 equals 0, so an empty site passes.
        if (valid == selectedSite.meters.size) {
            return true
        } else if (valid == 0) {
            // When no meter is valid, the method fails without changing any highlight.
            return false
        }
        // Example: elec A valid with input, elec B invalid and empty, gas C invalid and empty
        // gives valid = 1 of 3 and inputs = {ELECTRICITY}. B is highlighted and the method returns
        // false, while C is left unhighlighted because no gas meter has input.
        selectedSite.meters.forEach {
            if (inputs[it.supplierType] == true && !it.isValid) {
                it.isHighlighted = true
                validInput = false
            } else
                it.isHighlighted = false

        }
        return validInput
    }

    override fun isFlashLightOn(): Boolean {
        return flashLightOn
    }

    override fun setSupplierType(supplierType: EnergyType) {
        this.supplierType = supplierType
    }

    override fun selectSite(site: SiteViewModel) {
        // Only a site unequal to the current one triggers the reset: the outgoing site's meters
        // lose their input, focus, submitted and highlight state and become interactive again.
        if (site != selectedSite) {
            selectedSite.isSelected = false
            selectedSite.meters.forEach {
                it.inputText = ""
                it.isFocusPending = false
                it.isSubmitted = false
                it.isHighlighted = false
                it.isInteractive = true
            }
            selectedSite = site
            selectedSite.isSelected = true
        }
        // Sorting and showing also run when the same site is reselected, so a changed supplier
        // type is applied here.
        if (selectedSite.meters.isNotEmpty()) {
            selectedSite.meters = sortMetersBySupplier(selectedSite.meters, supplierType)
            view?.setEmptyStateVisible(false)
            view?.showSelectedSite(selectedSite)
        } else {
            view?.setEmptyStateVisible(true)
        }
    }

    override fun submitReadings() {
        // When canSubmit fails, nothing is sent and no analytics event is logged.
        if (canSubmit()) {
            val payLoadModel = SubmitMeterReadingPayLoadModel()
            val meters = payLoadModel.meterReadings.meters
            var meter: SubmitMeterReadingPayLoadModel.Meter?
            var event: AnalyticsEvent
            selectedSite.also {
                it.meters.forEach {
                    // Meters sharing a serial number share one payload entry, each adding its own
                    // device reading; a meter without input still gets an entry with no devices.
                    meter = meters.find { meter -> meter.id == it.serialNumber }
                    if (meter == null) {
                        meter = SubmitMeterReadingPayLoadModel.Meter(it.serialNumber)
                        meters.add(meter!!)
                    }
                    if (it.inputText.isNotEmpty()) {
                        event = AnalyticsEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ)
                        // Every meter that is not gas is logged as electricity input.
                        if (it.supplierType == EnergyType.GAS) {
                            event.addParameter("name",
                                MeterReadEvent.SUBMIT_SIMPLE_METER_INPUT_GAS.eventName)
                        } else {
                            event.addParameter("name",
                                MeterReadEvent.SUBMIT_SIMPLE_METER_INPUT_ELECTRICITY.eventName)
                        }
                        analyticsEventTracker.logEvent(event)
                        // The input is parsed as a float and then truncated, so "12.9" is sent as
                        // 12; text that is not a number makes toFloat throw NumberFormatException.
                        meter!!.devices.add(
                            SubmitMeterReadingPayLoadModel.Device(it.deviceId, it.inputText.toFloat().toInt()))
                    }
                }
            }
            // The submit-click event is logged once per submission, after the per-meter input
            // events.
            event = AnalyticsEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ)
            event.addParameter("name",
                MeterReadEvent.SUBMIT_SIMPLE_METER_SUBMIT_CLICKED.eventName)
            analyticsEventTracker.logEvent(event)
            view?.showSubmitProgress(true)
            repository.submitMeterReadings(payLoadModel)
                .observeOn(renderingScheduler)
                .subscribe({
                    view?.showSubmitProgress(false)
                    // Both an unsuccessful result and a stream error end in onSubmitFailure, after
                    // the progress indicator is hidden.
                    if (it.isSuccess) {
                        view?.onSubmitSuccess()
                    } else {
                        view?.onSubmitFailure()
                    }
                }, {
                    view?.showSubmitProgress(false)
                    view?.onSubmitFailure()
                }).also { addDisposable(it) }
        }
    }

    override fun toggleFlashLight() {
        val newState = !flashLightOn
        // The state flips only when the view reports that the switch succeeded; a detached view
        // leaves it unchanged, and the icon is refreshed either way.
        if (view?.setFlashLightOn(newState) == true) {
            flashLightOn = !flashLightOn
        }
        view?.updateFlashLightIcon()
    }

    /**
     * sortedWith is stable, so meters of the same type keep their relative order.
     */
    private fun sortMetersBySupplier(list: List<MeterReadingItemViewModel>,
                                     supplierType: EnergyType) =
        list.sortedWith(Comparator { first, second ->
            compareMetersBySupplier(supplierType, first, second)
        })

    /**
     * Returns 1 when only the second meter has the chosen type and -1 when the first does; with
     * GAS chosen, for example, [ELECTRICITY, GAS] sorts to [GAS, ELECTRICITY].
     */
    private fun compareMetersBySupplier(supplierType: EnergyType,
                                        first: MeterReadingItemViewModel,
                                        second: MeterReadingItemViewModel): Int {
        return if (first.supplierType == second.supplierType)
            0
        else if (supplierType == second.supplierType)
            1
        else
            -1
    }
}
