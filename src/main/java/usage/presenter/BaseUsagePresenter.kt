package usage.presenter

import app.presenter.BasePresenter
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType

/**
 * The smart natural gas usage chart as its fragment drives it. initialise runs when the view is
 * attached.
 */
abstract class BaseUsagePresenter : BasePresenter<UsageView>() {

    override fun onViewAttached() {
        initialise()
    }

    abstract fun initialise()
    abstract fun load(usageIntervalType: UsageIntervalType, startDateOpt: String?, endDateOpt: String?)
    abstract fun trackCallToAction(analyticsEventParameterValue: String)
    abstract fun trackSmartPriroRoScreen()
    abstract fun selectIndex(index: Int, forceUpdate: Boolean)
    abstract fun showOverlay()
    abstract fun loadPreviousPeriod()
    abstract fun refresh()
    abstract fun retry()
    abstract fun loadNextPeriod()
    abstract fun selectTab(tabIntervalType: UsageIntervalType)
}
