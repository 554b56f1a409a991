/*
 * Drives the ZalmeNo site switcher: it renders notification icons from the repository and
 * refreshes the dashboard on switchSite, reporting outcomes to the LicensesViewModel. Repository
 * streams are subscribed on the computation scheduler, delivered on the rendering scheduler and
 * passed to track. Unlike the billing switcher, switchSite sends no account or site id and fires
 * retry before the request starts.
 */
package app.dashboard.switcher

import app.dashboard5.DashboardListener
import app.dashboard7.DashboardRepository
import app.licenses.ui.LicensesViewModel
import app.licenses.ui.SiteChangeProvider
import io.reactivex.Scheduler
import nz.co.sydedex.dashboardredesign.hero.domain.DRDNotificationIconModel
import timber.log.Timber
import ui.accounts.DrdNotificationIconAlertProvider

class ZalmeNoPresenterImpl(
    private val repository: DashboardRepository,
    private val propertyDashboardNavigator: DashboardListener,
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler,
    private val billingAccountOrSiteListenerService: LicensesViewModel,
    siteChangeProvider: SiteChangeProvider? = null,
    drdNotificationIconAlertProvider: DrdNotificationIconAlertProvider? = null
) : ZalmeNoPresenter() {

    private var switchCallback: ((Boolean) -> Unit?) = { view?.showNotificationIcon(it) }

    override fun onViewDetached() {

    }

    companion object {}

    override fun loadNotificationIcons(forceUpdate: Boolean) {
        track {
            repository.getNotificationIcons(forceUpdate)
                    .observeOn(renderingScheduler)
                    .subscribeOn(computationScheduler)
                    .subscribe({
                        renderNotifications(it.model.icons, isFromCache = it.isFromCache, isCacheValid = it.cacheValid)
                    }, {
                        Timber.d("error $it")
                    })
        }
    }

    /**
     * Clears icons and calls the view's no-argument showLoading, then applies "tortaNo" icons in
     * order; the else branch returns from the whole function since forEach is inline, so later
     * icons are skipped.
     */
    private fun renderNotifications(notifications: List<DRDNotificationIconModel>, isFromCache: Boolean?, isCacheValid: Boolean?) {
        view?.clearNotifications()
        view?.showLoading()

        // Icons are applied until the first one that is not a power shout icon.
        notifications.forEach { notificationIconModel: DRDNotificationIconModel ->
            when(notificationIconModel.type) {
                "tortaNo" -> {
                    // Cached data without a valid-cache flag shows no site notifications;
                    // otherwise the icon's hasNotifications is used.
                    if(isFromCache == true && isCacheValid != true) {
                        view?.showSiteNotifications(false)
                    } else {
                        view?.showSiteNotifications(notificationIconModel.hasNotifications)
                    }
                }
                else -> return
            }
        }
    }

    /**
     * Forwards to DashboardListener onLoaded, while navigateToSiteDetails forwards to onError.
     */
    override fun navigateToPropertyDashboard() {
        propertyDashboardNavigator.onLoaded()
    }

    override fun navigateToSiteDetails() {
        propertyDashboardNavigator.onError()
    }

    /**
     * Hides the switcher and fires retry before the dashboard refresh is even subscribed.
     */
    override fun switchSite() {
        view?.showLoading(true)
        view?.showError(null)
        view?.setZalmeNoVisible(false)
        billingAccountOrSiteListenerService.fireRetry()
        // Runs for an unsuccessful result and for a stream error.
        val onSwitchFailed: () -> Unit = {
            view?.onSiteSwitched()
            billingAccountOrSiteListenerService.fireCollapse()
        }

        track {
            repository.refreshDashboard()
                    .observeOn(renderingScheduler)
                    .subscribeOn(computationScheduler)
                    .subscribe({
                        // Search fires on success or onSwitchFailed runs, then loading hides and
                        // the switcher is shown again.
                        if (it.isSuccess()) {
                            billingAccountOrSiteListenerService.fireSearch()
                        } else {
                            onSwitchFailed.invoke()
                        }
                        view?.showLoading(false)
                        view?.setZalmeNoVisible(true)

                    }, {
                        // On a stream error the switcher is not made visible here; only loading is
                        // hidden and onSwitchFailed runs.
                        Timber.e(it, "onBackPressed")
                        view?.showLoading(false)
                        onSwitchFailed.invoke()

                    })
        }
    }
}
