package app.usage.presenter

import app.presenter.BasePresenter
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType

/**
 * The smart electricity usage chart as SmartUsageFragment drives it. onStart runs when the view is
 * attached and onStop when it is detached.
 */
abstract class BaseUsagePresenter : BasePresenter<UsageView>() {

    override fun onViewAttached() {
        onStart()
    }

    override fun onViewDetached() {
        onStop()
    }

    abstract fun onStart()
    abstract fun onStop()
    abstract fun selectInterval(usageIntervalType: UsageIntervalType, startDateOpt: String?, endDateOpt: String?)
    abstract fun trackCallToAction(analyticsEventParameterValue: String)
    abstract fun onElectricityUsageClicked()
    abstract fun selectEntry(index: Int, forceUpdate: Boolean)
    abstract fun updateOverlay()
    abstract fun onPreviousPeriod()
    abstract fun onMetricSelected()
    abstract fun reloadCurrentPeriod()
    abstract fun onNextPeriod()
    abstract fun onTabSelected(tabIntervalType: UsageIntervalType)
}
