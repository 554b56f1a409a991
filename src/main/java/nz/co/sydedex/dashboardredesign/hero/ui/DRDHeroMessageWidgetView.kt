/*
 * Shows a dashboard hero message whose text can hold tappable links, and hides itself when there
 * is no text or an error arrives. On construction it gets its presenter and data source from the
 * application, attaches to the presenter and asks it to load. The presenter answers through
 * showMessage or showError, and showMessage reports the widget's new height back to it.
 */
package nz.co.sydedex.dashboardredesign.hero.ui

import javax.inject.Inject
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible
import app.accountoverview.AccountOverviewDataSource
import app.hero.HeroMessagePresenter
import app.hero.HeroMessageView
import app.ui.util.setStyledText
import layouts.R.layout as DashboardLayoutIds
import errors.ApiError
import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel

class DRDHeroMessageWidgetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DashboardRDWidgetView(context, attrs, defStyleAttr), HeroMessageView {

    @Inject
    lateinit var presenter: HeroMessagePresenter

    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource

    override val layoutId: Int
        get() = DashboardLayoutIds.hero_message

    companion object {
        private val TAG = DRDHeroMessageWidgetView::class.simpleName.toString()
    }

    init {
        // Injection must come first: presenter is lateinit, so attachView or load on an uninjected
        // view would throw UninitializedPropertyAccessException.
        inject(context)
        presenter.attachView(this)
        presenter.load()
        reportHeight()
    }

    private fun inject(context: Context) {
        // Injection through the application runs only while presenter is still unset, and the
        // application context must implement DRDHeroMessageWidgetInjector or the cast throws
        // ClassCastException.
        if (!this::presenter.isInitialized) {
            (context.applicationContext as DRDHeroMessageWidgetInjector).inject(this)
        }
    }

    private fun reportHeight() {
        // A hidden widget reports 0 rather than its last measured height, so it counts as taking
        // no space.
        presenter.setMessageHeight(if (this.isVisible) measuredHeight else 0)
    }

    override fun showMessage(data: DRDHeroMessageModel?) {
        widgetContainer?.visibility = View.VISIBLE
        loadingSpinner?.visibility = View.GONE
        errorLayout?.visibility = View.GONE
        widgetName?.isEnabled = true

        data?.let {
            widgetName?.apply {
                // Link taps inside the styled text go back to the presenter as URLs, and the
                // movement method is what makes those spans respond to touches.
                setStyledText(it.message, it.messageSubstrings) { url -> presenter.openUrl(url) }
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
        // Visibility follows whatever text widgetName now holds, so with null data the previous
        // text stays and a widget that showed a message earlier stays visible.
        isVisible = !widgetName?.text.isNullOrEmpty()
        reportHeight()
        trackLoadSuccess()
        markSeen()
    }

    override fun showError(error: ApiError?) {
        super.showError(error)
        // Any non-null error hides the whole widget, and a null error leaves it visible.
        isVisible = error == null
        trackLoadFailed()
    }

    override fun getAnalyticsWidgetName() = "heroMessage"

    /**
     * Null when the data source has no switch data yet.
     */
    override fun getAnalyticsCustomerNumber() =
        accountOverviewProvider.switchData?.customerNumber
}
