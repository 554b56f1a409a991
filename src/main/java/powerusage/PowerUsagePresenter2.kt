/*
 * Drives a power usage screen: it loads the usage widget when attached, fetches an account summary
 * only when the section is expanded, and reloads the widget whenever the reset stream emits. Every
 * result is observed on renderingScheduler before it reaches the view. The fetched summary and the
 * account overview are cached in fields. The overview decides whether the site switch is visible
 * and supplies the customer title and number merged into the summary.
 */
package powerusage

import app.accountoverview.AccountOverviewDataSource
import app.accountoverview.AccountOverviewSwitchDataObject
import errors.ApiError
import app.mvi.toLoadableViewResult
import io.reactivex.Scheduler
import app.core.network.Resettable
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData
import usage.PowerSummaryUsageForSiteRepository
import usage.summary.PowerUsageAccountRepository

class PowerUsagePresenter2(
    private val accountOverviewRepository: PowerUsageAccountRepository,
    private val getRefreshWidgetsNotificationsUseCase: Resettable,
    private val powerSummaryUsageForSiteRepository: PowerSummaryUsageForSiteRepository,
    private val navigator: PowerUsageNavigator,
    private val renderingScheduler: Scheduler,
    private val  accountOverviewProvider: AccountOverviewDataSource
) : PowerUsagePresenter() {

    /**
     * Cached summary. While it is non-null, loadSummary shows it without a request, and a reset
     * emission sets it back to null.
     */
    private var summary: PowerUsageAccountSummaryData? = null
    /**
     * Last switch data seen; loadWidgets reuses it and later summaries are merged with it.
     */
    private var accountOverview: AccountOverviewSwitchDataObject? = null
    /**
     * Flipped by refresh; starts collapsed.
     */
    private var expanded = false

    private fun loadWidgets() {
        getView()?.showLoading(true)
        val disposable = powerSummaryUsageForSiteRepository.getPowerUsageSummary().observeOn(renderingScheduler)
            .subscribe({
                getView()?.showLoading(false)
                if (it.isSuccess()) {
                    it.toLoadableViewResult { widget ->
                        getView()?.showSummaryWidget(widget)
                    }

                    // A known overview is reused; otherwise the switch data stream is observed,
                    // and each emission updates the cache and the visibility.
                    val currentOverview: AccountOverviewSwitchDataObject? = accountOverview

                    if (currentOverview != null) {
                        showAccountOverview(currentOverview)
                    } else {
                        addDisposable(accountOverviewProvider.observeSwitchData()
                            .observeOn(renderingScheduler)
                            .subscribe {
                                showAccountOverview(it)
                            })
                    }
                } else {
                    // An unsuccessful result and a stream error both end in the same empty-state
                    // error.
                    getView()?.showError(ApiError.EmptyStateMessage)
                }
            },
            {
                getView()?.showLoading(false)
                getView()?.showError(ApiError.EmptyStateMessage)
            })

        addDisposable(disposable)
    }

    private fun loadSummary() {
        val available = summary
        // data already loaded, just show it again
        if (available != null) {
            getView()?.showAccountSummary(available)
            return
        }

        getView()?.setLoading(true)
        val disposable = accountOverviewRepository.getAccountSummary().observeOn(renderingScheduler)
            .subscribe({
                getView()?.setLoading(false)
                // Stays null unless the success callback sets it, so on failure nothing is cached
                // or shown.
                var data: PowerUsageAccountSummaryData? = null
                if (it.isSuccess()) {
                    // With a cached overview, its account title and customer number replace the
                    // ones in the fetched summary; without one, the summary is kept as fetched.
                    it.toLoadableViewResult { summaryData: PowerUsageAccountSummaryData ->
                        data = accountOverview?.let { overview ->
                            summaryData.copy(
                                customerTitle = overview.accountTitle,
                                customerNumber = overview.customerNumber
                            )
                        } ?: summaryData
                    }
                } else {
                    // The error is shown only when there is no cached summary to fall back on.
                    if (summary == null) {
                        getView()?.setError(true)
                    }
                }
                data?.let { summaryData ->
                    summary = summaryData
                    getView()?.showAccountSummary(summaryData)
                }
            },
                {
                    getView()?.setLoading(false)
                    getView()?.setError(true)
                })

        addDisposable(disposable)
    }

    private fun showAccountOverview(accountOverview: AccountOverviewSwitchDataObject) {
        this.accountOverview = accountOverview
        // Visible only when site switching is enabled and the account has more than one site, so a
        // true flag with a site count of 1 still hides it.
        getView()?.setContentVisible(
            accountOverview.shouldShowSiteSwitch &&
                    accountOverview.selectedBillingAccountSiteCount > 1
        )
    }

    override fun onViewAttached() {
        loadWidgets()

        // Each emission reloads the widget and clears the cached summary, so the next expand
        // fetches the summary again.
        val disposable = getRefreshWidgetsNotificationsUseCase.reset()
            .observeOn(renderingScheduler)
            .subscribe {
                loadWidgets()
                summary = null // reset
            }
        addDisposable(disposable)
    }

    override fun onViewDetached() {
    }

    override fun load() {
        // Opens the details screen instead of loading data.
        navigator.openDetails()
    }

    override fun refresh() {
        // The first call goes from false to true, loads the summary and shows the view; the next
        // call goes back to false, skips loading and hides it.
        expanded = !expanded
        if (expanded) {
            loadSummary()
        }
        getView()?.setEmptyVisible(expanded)
    }

    override fun clear() {
        // Shows the cached summary if there is one; otherwise fetches it.
        loadSummary()
    }

    override fun retry() {
        loadWidgets()
    }
}
