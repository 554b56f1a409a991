/*
 * Base presenter for the usage dashboard view, leaving dismissal and URL opening to subclasses.
 */
package app.usage.dashboard

import app.presenter.LifecyclePresenter

abstract class UsageDashboardPresenter : LifecyclePresenter<UsageDashboardView>() {
    abstract fun dismissView()
    abstract fun openUrl(url: String)
}
