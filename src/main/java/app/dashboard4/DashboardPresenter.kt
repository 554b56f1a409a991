/*
 * Defines the abstract dashboard presenter, bound to DashboardView, whose concrete subclasses
 * supply every operation declared here.
 */
package app.dashboard4

import app.presenter.LifecyclePresenter

abstract class DashboardPresenter : LifecyclePresenter<DashboardView>() {
    abstract fun getDashboard(forceUpdate : Boolean = false, isRefresh:Boolean = false)
    abstract fun getHeroView(forceUpdate: Boolean = false, callback: () -> Unit)
    abstract fun updateDashboard(forceUpdate: Boolean, isHeroEnabled: Boolean, isHeroApiEnabled:Boolean)
    /**
     * The callback defaults to null, so callers may omit it; when given, it receives a flag
     * telling whether the site changed.
     */
    abstract fun navigateIntoSite(guid: String, prevGuid: String, callback: ((isSiteChanged:Boolean) -> Unit)? = null)
    abstract val isHeroShowing: Boolean
    abstract fun resetDashboard()
    abstract fun subscribeToEvents()
}
