/*
 * Drives a collapsible power-usage card. On attach, and again on every refresh request, it loads a
 * summary widget and then picks up account switch data to decide whether the site switcher is
 * visible. Expanding the card loads the account summary. That summary is cached in a field and
 * gets the overview's title and customer number when switch data has already arrived. Every result
 * is observed on the rendering scheduler, and every subscription is passed to addDisposable.
 */
package powerusage

import app.accountoverview.AccountOverviewDataSource
import app.accountoverview.AccountOverviewSwitchDataObject
import app.core.network.Resettable
import app.mvi.toLoadableViewResult
import errors.ApiError
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData
import usage.summary.PowerSummaryUsageForSiteRepository
import usage.summary.PowerUsageAccountRepository

class PowerUsagePresenter(
    private val accountOverviewProvider: AccountOverviewDataSource,
    private val accountOverviewRepository: PowerUsageAccountRepository,
    private val powerSummaryUsageRepository: PowerSummaryUsageForSiteRepository,
    private val refreshWidgetsUseCase: Resettable,
    private val navigator: Refreshable,
    private val renderingScheduler: io.reactivex.Scheduler,
) : PowerUsageSummaryPresenter() {

    override fun onViewAttached() {
        // Widgets load at once, because the refresh stream only covers later requests.
        loadWidgets()
        // Each refresh notification reloads the widgets and drops the cached summary
        addDisposable(refreshWidgetsUseCase.observeRefreshRequests()
            .observeOn(renderingScheduler)
            .subscribe {
                loadWidgets()
                // Clearing the cache makes the next expand or onRefresh fetch a fresh summary
                // instead of reshowing the old one.
                accountSummary = null
            })
    }

    override fun onViewDetached() {
        // no-op
    }

    override fun onExpandToggled() {
        // This flag tracks the expanded state and flips on every toggle, so only the switch to
        // expanded loads the summary; collapsing just updates the view.
        initialised = !initialised
        if (initialised) {
            loadAccountSummary()
        }
        view?.setExpanded(initialised)
    }

    override fun onDetailsClicked() {
        navigator.openUsageDetails()
    }

    /**
     * This reuses the cached summary when there is one, so it only reaches the repository after a
     * refresh request has cleared the cache.
     */
    override fun onRefresh() {
        loadAccountSummary()
    }

    /**
     * Retry reloads the widget only, not the account summary.
     */
    override fun onRetry() {
        loadWidgets()
    }

    private fun loadWidgets() {
        view?.showLoading(show = true)
        addDisposable(
            powerSummaryUsageRepository.getPowerUsageSummary()
                .observeOn(renderingScheduler)
                .subscribe(
                    { result ->
                        view?.showLoading(show = false)
                        // On a non-success result or a stream error, the loading indicator is
                        // hidden before the error state is shown.
                        if (result.isSuccess()) {
                            result.toLoadableViewResult { powerUsageSummaryWidget: PowerUsageSummaryWidget ->
                                view?.showWidget(powerUsageSummaryWidget)
                            }
                            // Once switch data is stored, later successful loads reapply it
                            // directly. Until it arrives, each successful load adds another
                            // observeSwitchData subscription.
                            accountOverview?.let { applyAccountOverview(it) }
                                ?: addDisposable(
                                accountOverviewProvider.observeSwitchData()
                                    .observeOn(renderingScheduler)
                                    .subscribe { switchData: AccountOverviewSwitchDataObject -> applyAccountOverview(switchData) })
                        } else {
                            view?.showWidgetError(ApiError.EmptyStateMessage)
                        }
                    },
                    {
                        view?.showLoading(show = false)
                        view?.showWidgetError(ApiError.EmptyStateMessage)
                    })
        )
    }

    private fun loadAccountSummary() {
        val cachedSummary = accountSummary
        // A cached summary is shown with no request and no loading indicator.
        if (cachedSummary != null) {
            view?.showSummary(cachedSummary)
            return
        }

        view?.showSummaryLoading(show = true)
        addDisposable(
            accountOverviewRepository.getAccountSummary()
                .observeOn(renderingScheduler)
                .subscribe(
                    { result ->
                        view?.showSummaryLoading(show = false)
                        var accountSummaryData: PowerUsageAccountSummaryData? = null
                        // The full-state error appears only while no summary is cached.
                        if (!result.isSuccess()) {
                            if (accountSummary == null) {
                                view?.showError(withFullStateView = true)
                            }
                        } else {
                            // accountSummaryData stays null unless this lambda runs, so nothing is
                            // cached or shown otherwise.
                            result.toLoadableViewResult { summary: PowerUsageAccountSummaryData ->
                                accountSummaryData = accountOverview?.let {
                                    // With switch data present, the title and customer number are
                                    // replaced. Without it, the summary is cached as returned and
                                    // is not updated when switch data arrives later.
                                    summary.copy(
                                        accountOverviewTitle = it.getAccountTitle(),
                                        customerNumber = it.getCustomerNumber(),
                                    )
                                } ?: summary
                            }
                        }

                        val summaryData = accountSummaryData
                        if (summaryData != null) {
                            accountSummary = summaryData
                            view?.showSummary(summaryData)
                        }
                    },
                    {
                        view?.showSummaryLoading(show = false)
                        if (accountSummary == null) {
                            view?.showError(withFullStateView = true)
                        }
                    }
                )
        )
    }

    /**
     * This is the cache read by loadAccountSummary and cleared on each refresh request.
     */
    private var accountSummary: PowerUsageAccountSummaryData? = null
    private var accountOverview: AccountOverviewSwitchDataObject? = null
    private var initialised: Boolean = false

    private fun applyAccountOverview(switchObject: AccountOverviewSwitchDataObject) {
        accountOverview = switchObject
        // For example, shouldShowSiteSwitch true with 2 sites shows the switcher, while 1 site or
        // a false flag hides it.
        view?.setOverviewVisible(
            visible = switchObject.shouldShowSiteSwitch &&
                switchObject.selectedBillingAccountSiteCount > 1
        )
    }
}
