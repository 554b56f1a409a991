package app.dashboard.switcher

import app.presenter.BasePresenter

/**
 * Contract for the site switcher, driving a ZalmeNoView. switchSite takes no site id and only
 * refreshes the dashboard.
 */
abstract class ZalmeNoPresenter : BasePresenter<ZalmeNoView>() {
    abstract fun loadNotificationIcons(forceUpdate: Boolean)
    abstract fun switchSite()
    abstract fun navigateToPropertyDashboard()
    abstract fun navigateToSiteDetails()
}
