/*
 * Drives the billing account switcher by keeping a map of accounts by id and rendering it into the
 * view. setSwitcherModel seeds the map, and opening the switcher then adds property and connection
 * counts. Account switching and icon loads run repository streams that are subscribed on the
 * computation scheduler, delivered on the rendering scheduler and passed to track. Switch outcomes
 * go to the LicensesViewModel through its fire calls and to the caller's callback.
 * setSwitcherModel should run before onAccountSwitcherClick, since the click only updates accounts
 * already in the map.
 */
package app.dashboard.switcher

import app.billing.viewmodel.BillingAccountViewModel
import app.dashboard5.DashboardListener
import app.dashboard7.DashboardRepository
import app.dashboard7.toAccountItem
import app.licenses.ui.LicensesViewModel
import app.licenses.ui.SiteChangeProvider
import io.reactivex.Scheduler
import nz.co.sydedex.dashboardredesign.domain.DrdBillingSwitcherModel
import nz.co.sydedex.dashboardredesign.hero.domain.DRDNotificationIconModel
import timber.log.Timber
import ui.accounts.DrdNotificationIconAlertProvider

class BillingSwitcherPresenterImpl(
        private val repository: DashboardRepository,
        private val propertyDashboardNavigator: DashboardListener,
        private val computationScheduler: Scheduler,
        private val renderingScheduler: Scheduler,
        private val billingAccountOrSiteListenerService: LicensesViewModel,
        drdNotificationIconAlertProvider: DrdNotificationIconAlertProvider? = null,
        siteChangeProvider: SiteChangeProvider? = null
) : BillingSwitcherPresenter() {

    private var switchCallback: ((Boolean) -> Unit?) = { view?.showNotificationIcon(it) }

    override fun onViewDetached() {
    }

    /**
     * Lists handed to the view follow HashMap iteration order, not the order of the switcher
     * model.
     */
    private val accountsById = HashMap<String, BillingAccountViewModel>()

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
     * The else branch returns from renderNotifications itself because forEach is inline, so every
     * icon after the first non-"tortaNo" type is skipped; for types [tortaNo, other, tortaNo] only
     * the first is applied.
     */
    private fun renderNotifications(notifications: List<DRDNotificationIconModel>, isFromCache: Boolean?, isCacheValid: Boolean?) {
        view?.clearNotifications()
        view?.resetSwitcherState()

        // Icons are applied until the first one that is not a power shout icon.
        notifications.forEach { notificationIconModel: DRDNotificationIconModel ->
            when (notificationIconModel.type) {
                "tortaNo" -> {
                    // isFromCache=true with isCacheValid false or null shows no notifications;
                    // isFromCache false or null uses hasNotifications.
                    if(isFromCache == true && isCacheValid != true) {
                        view?.showBillingNotifications(false)
                    } else {
                        view?.showBillingNotifications(notificationIconModel.hasNotifications)
                    }
                }
                else -> return
            }
        }

    }

    /**
     * Each navigate method forwards to one DashboardListener call: dashboard to onDismiss,
     * property dashboard to onLoaded, site details to onError.
     */
    override fun navigateToDashboard() {
        propertyDashboardNavigator.onDismiss()
    }

    override fun navigateToPropertyDashboard() {
        propertyDashboardNavigator.onLoaded()
    }

    override fun navigateToSiteDetails() {
        propertyDashboardNavigator.onError()
    }

    /**
     * A delivered result always hides loading and fires retry, then fires search on success or
     * runs onSwitchFailed; callback receives the same success flag.
     */
    override fun switchBillingAccount(billingAccountId: String, propertyId: String?, callback: (Boolean) -> Unit) {
        view?.showLoading(true)
        view?.showError(null)
        // Shared by an unsuccessful result and a stream error: tells the view the site switched
        // and fires collapse.
        val onSwitchFailed: () -> Unit = {
            view?.onSiteSwitched()
            billingAccountOrSiteListenerService.fireCollapse()
        }
        track {
            repository.updateSiteSelection(billingAccountId = billingAccountId, siteId = propertyId)
                    .observeOn(renderingScheduler)
                    .subscribeOn(computationScheduler)
                    .subscribe({
                        view?.showLoading(false)
                        billingAccountOrSiteListenerService.fireRetry()
                        if (it.isSuccess()) {
                            billingAccountOrSiteListenerService.fireSearch()
                        } else {
                            onSwitchFailed.invoke()
                        }

                        callback(it.isSuccess())

                    }, {
                        // On a stream error retry is not fired and callback always gets false.
                        Timber.e(it, "navigateIntoSite")
                        view?.showLoading(false)
                        onSwitchFailed.invoke()

                        callback(false)
                    })
        }
    }


    override fun onAccountSwitcherClick(forceUpdate: Boolean) {
        view?.setSwitcherVisible(true)
        view?.setLoading(true)

        track {
            repository.getPropertiesAndConnections(forceUpdate)
                    .observeOn(renderingScheduler)
                    .subscribeOn(computationScheduler)
                    .subscribe({ result ->
                        view?.setLoading(false)
                        // Only ids already in accountsById are replaced by copies with the new
                        // counts and addresses; unknown ids make the chain null and are dropped.
                        // With accounts A and B and results for A and C, A is refreshed, B kept
                        // and C ignored.
                        result.model.forEach { propertyAndConnectionModel ->
                            accountsById[propertyAndConnectionModel.id]
                                    ?.copy(
                                        numberOfConnections = propertyAndConnectionModel.numberOfConnections,
                                        numberOfProperties = propertyAndConnectionModel.numberOfProperties,
                                        addressOfFirstProperty = propertyAndConnectionModel.addressOfFirstProperty,
                                        additionalProperties = propertyAndConnectionModel.additionalProperties
                                    )?.let {
                                        accountsById[propertyAndConnectionModel.id] = it
                                    }
                        }

                        updateSwitcherVisibility()
                        view?.showBillingAccounts(billingAccountViewModels = accountsById.values.toList())
                    }, { throwable ->
                        view?.setLoading(false)
                        // On failure the existing accounts are re-shown unchanged and the list or
                        // single state is not recomputed.
                        view?.showBillingAccounts(billingAccountViewModels = accountsById.values.toList())
                        Timber.d("Error: $throwable")
                    })
        }
    }

    /**
     * Rebuilds the map from the model, so a repeated id keeps the last account; it does not choose
     * list or single display.
     */
    override fun setSwitcherModel(switcherModel: DrdBillingSwitcherModel) {
        accountsById.clear()

        switcherModel.billingAccounts.forEach {
            accountsById[it.id] = it.toAccountItem()
        }

        view?.showBillingAccounts(billingAccountViewModels = accountsById.values.toList())
    }

    private fun updateSwitcherVisibility() {
        when {
            // Two or more accounts show the list; zero or one shows the single-account state.
            accountsById.size > 1 -> view?.showAccountList()
            else -> view?.showSingleAccount()
        }
    }

}
