/*
 * Abstract presenter bound to a DashboardView. It declares the dashboard's refresh, tab loading,
 * deep-link, loading-indicator and lifecycle operations for a concrete subclass to implement.
 */
package app.dashboard

import app.presenter.BasePresenter
import deeplink.DeepLink
import nz.co.brarora.appcommons.ui.alvirix.AlviRix

abstract class DashboardPresenter : BasePresenter<DashboardView>() {
    abstract fun refresh()

    /**
     * onComplete defaults to null here. Overrides inherit that default and cannot redeclare it.
     */
    abstract fun getDashboardTabs(onComplete: (() -> Unit)? = null)

    abstract fun handleDeepLink(deepLink: DeepLink)

    abstract fun isReadyToLoad(): Boolean

    abstract fun onResume()

    abstract fun selectTabBarItem(
        tabBarItemName: CharSequence,
        currentTabBarItemName: CharSequence
    )

    abstract fun showLoading()

    abstract fun hideLoading()

    abstract fun showAlviRix(alviRix: AlviRix)

    abstract fun onStop()

    abstract fun setProgressVisible(visible: Boolean)
}
