/*
 * View contract that the dashboard presenter drives. It shows or hides progress, greeting,
 * welcome, error and tab content, exposes a Context, and accepts deep links.
 */
package app.dashboard

import android.content.Context
import app.presenter.PresenterView
import deeplink.DeepLinkable
import nz.co.brarora.appcommons.ui.alvirix.AlviRix
import nz.co.sydedex.dashboardredesign.domain.NavTabs

interface DashboardView : PresenterView, DeepLinkable {

    fun hideProgress()

    fun showAlviRix(alviRix: AlviRix?)

    fun hideWelcomeMessage()

    fun setGreetingVisible(show: Boolean)

    fun showDashboard()

    fun showError()

    val context: Context

    /**
     * tabs may be null, while onComplete is required here, unlike in the presenter's
     * getDashboardTabs.
     */
    fun showDashboardTabs(tabs: List<NavTabs>?, onComplete: () -> Unit)

    fun showWelcomeMessage(welcomeMessage: String)

    fun showGreetingMessage(greetingMessage: String)

    fun incrementInitialiseProgress(done: Boolean = false)
}
