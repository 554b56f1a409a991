package app.dashboard4

import errors.ApiError
import app.dashboard5.DashboardWidgetViewModel
import app.dashboard6.FloatingActionButtonFactory
import nz.co.sydedex.dashboardredesign.domain.DrdBillingSwitcherModel
import nz.co.sydedex.dashboardredesign.domain.DrdPropertySwitcherModel
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroView
import app.presenter.ReloadingView

interface DashboardView : ReloadingView {
    fun showLoading()
    fun hideLoading()
    fun showError()
    /**
     * Takes a whole list of widgets at once; showHeroMessage takes a single widget.
     */
    fun showHeroMessages(result: List<DashboardWidgetViewModel>)
    fun showPropertySwitcher(result: DrdPropertySwitcherModel)
    fun showBillingSwitcher(result: DrdBillingSwitcherModel)
    fun showLastUpdated(lastUpdated: Long)
    fun setDayNightMode(dayNightMode : String)
    fun onRefreshComplete()
    fun showHeroMessage(heroMessageWidget: DashboardWidgetViewModel)
    fun setHeroMessageHeight(msgHeight : Int)
    fun setHeroVisible(shouldShow: Boolean)
    /**
     * heroView accepts DRDHeroView or any subclass, or null for no hero. onComplete must always be
     * given, while onError may be null when errors need no handling.
     */
    fun setupHeroView(
        heroView: Class<out DRDHeroView>?,
        fabViewProvider: FloatingActionButtonFactory,
        forceUpdate: Boolean,
        onComplete: () -> Unit,
        onError: ((apiError: ApiError) -> Unit)?,
        isHeroEnabled: Boolean,
        isHeroApiEnabled: Boolean
    )
}
