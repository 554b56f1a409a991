/*
 * Abstract presenter for the meter-read submission screen, bound to a SubmitMeterReadView through
 * BasePresenter, listing the operations a concrete presenter must supply.
 */
package app.usage.submitmeterread

import app.meter.EnergyType
import app.meter.SiteViewModel
import app.presenter.BasePresenter

abstract class SubmitMeterReadPresenter : BasePresenter<SubmitMeterReadView>() {

    abstract fun loadSites()

    abstract fun canSubmit(): Boolean

    abstract fun isFlashLightOn(): Boolean

    abstract fun setSupplierType(supplierType: EnergyType)

    abstract fun selectSite(site: SiteViewModel)

    abstract fun submitReadings()

    abstract fun toggleFlashLight()

    abstract fun loadMeterReadings()

}
