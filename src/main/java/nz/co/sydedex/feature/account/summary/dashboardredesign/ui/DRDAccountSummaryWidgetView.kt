/*
 * Dashboard widget that shows an account summary. When it is built, it gets its dependencies
 * through the application context, attaches to the presenter and asks it to load. The presenter
 * replies through showSummary, which swaps the loading and error states for the content, fills in
 * the text and image and records analytics. The base widget's retry and refresh clicks go to the
 * presenter's onStart and onResume.
 */
package nz.co.sydedex.feature.account.summary.dashboardredesign.ui

import app.dashboard2.DashboardWidgetInjector as DRDAccountSummaryWidgetInjector

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import accountsummary.AccountSummaryPresenter
import accountsummary.AccountSummaryView

import app.accountoverview.AccountOverviewDataSource

import accountsummaryres.R.id as IdRes
import accountsummaryres.R.layout as LayoutRes
import com.bumptech.glide.Glide

import javax.inject.Inject

import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import nz.co.sydedex.feature.account.summary.dashboardredesign.domain.DRDAccountSummaryModel

class DRDAccountSummaryWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DashboardRDWidgetView(context, attrs, defStyleAttr), AccountSummaryView {

    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource

    @Inject
    lateinit var presenter: AccountSummaryPresenter

    /**
     * These are looked up while the object is being built, so the base class must already have
     * inflated layoutId by then.
     */
    private val summaryText: TextView = findViewById(IdRes.summaryText)
    private val summaryImage: ImageView = findViewById(IdRes.summaryImage)

    override val layoutId: Int
        get() = LayoutRes.accountSummaryWidget

    init {
        // Injection must come first, because reading the lateinit presenter before it is set
        // throws.
        injectDependencies(context)
        presenter.attachView(this)
        presenter.loadAccountSummary(forceUpdate)
        setOnRetryClickListener(presenter::onStart)
        setOnRefreshClickListener(presenter::onResume)
    }

    private fun injectDependencies(context: Context) {
        // A presenter that is already assigned is kept. Otherwise the application class must
        // implement the injector, or the cast throws.
        if (!::presenter.isInitialized) {
            (context.applicationContext as DRDAccountSummaryWidgetInjector).inject(this)
        }
    }

    override fun showSummary(result: DRDAccountSummaryModel, isFromCache: Boolean) {
        widgetContainer?.visibility = View.VISIBLE
        loadingSpinner?.visibility = View.GONE
        errorLayout?.visibility = View.GONE

        summaryText.text = result.summary
        // An empty URL skips Glide and leaves the image view as it was.
        if (result.imageUrl.isNotEmpty()) {
            Glide.with(summaryImage)
                .load(result.imageUrl)
                .into(summaryImage)
        }
        // Cached results still count as seen, but not as a fresh successful load.
        if (!isFromCache) trackLoadSuccess()
        markSeen()
    }

    override fun getAnalyticsWidgetName() = "accountSummary"

    override fun getAnalyticsCustomerNumber() = accountOverviewProvider.switchData?.customerNumber

    companion object {
        private val TAG = DRDAccountSummaryWidgetView::class.simpleName.toString()
    }
}
