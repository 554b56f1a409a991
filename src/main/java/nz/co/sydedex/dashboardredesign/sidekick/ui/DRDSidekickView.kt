/*
 * Shows the sidekick dashboard widget, which lets the presenter switch it between content, loading
 * and error states through the SidekickView callbacks. The init block injects dependencies,
 * attaches to the presenter and wires the retry, refresh and click handlers, in that order,
 * because each later step uses the injected presenter. showSidekick builds the bill-period content
 * with the injected factory and remembers the model. trackEvent then reads that model to tag every
 * analytics event with the sidekick type, its supply types and the customer number.
 */
package nz.co.sydedex.dashboardredesign.sidekick.ui

import javax.inject.Inject
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.accountoverview.AccountOverviewDataSource
import app.sidekick.SidekickPresenterBase
import app.sidekick.SidekickView
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as EventIdentification
import dashboardresources.R.layout as DashboardLayoutIds
import dashboardresources.R.string as DashboardStrings
import dashboardresources.R.style as DashboardStyles
import dashboardresources.R.id as DashboardViewIds
import errors.ApiError
import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickModel
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickType
import sidekick.SidekickWidgetFactory
import sidekick2.SidekickTargetListener

class DRDSidekickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DashboardRDWidgetView(context, attrs, defStyleAttr), SidekickView {

    @Inject
    lateinit var presenter: SidekickPresenterBase
    @Inject
    lateinit var sidekickWidgetFactory: SidekickWidgetFactory
    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource

    /**
     * Last model passed to showSidekick; while it is null, trackEvent adds no type or supplyType
     * parameters.
     */
    private var currentModel: SidekickModel? = null

    /**
     * These lookups run during construction, before the init block, so they rely on the widget
     * layout already being present when the property initializers execute.
     */
    private val contentContainer = findViewById<FrameLayout>(DashboardViewIds.sidekickContainer)
    private val errorView = findViewById<ErrorView>(DashboardViewIds.sidekickErrorView)

    /**
     * Set on the first showSidekick so the load-seen event is logged only once for each view
     * instance.
     */
    private var loadSeen: Boolean = false

    init {
        // Must come first: presenter is lateinit, and reading it on the next line before injection
        // would throw.
        injectDependencies(context)
        presenter.attachView(this)
        setOnRetryClickListener(presenter::reloadSidekick)
        // Reads onRetryClickListener at this moment; if it were still null, an empty lambda is
        // used and retry on the error view would do nothing.
        errorView.setRetryClickListener(onRetryClickListener ?: {})
        // Replaces the retry view's id with a generated one, so later lookups by errorRetryView no
        // longer find that view.
        errorView.findViewById<View>(DashboardViewIds.errorRetryView).id = View.generateViewId()
        setOnRefreshClickListener(presenter::refreshSidekick)
        setOnClickListener { onWidgetClickListener?.invoke() }
        errorView.findViewById<DrdActionButton?>(DashboardViewIds.errorActionButton)?.apply {
            applyStyleAttributes(DashboardStyles.errorActionButtonStyle)
            controlLabel = context.getString(DashboardStrings.errorActionLabel)
        }
    }

    // Injects through the application unless dependencies were already set.
    private fun injectDependencies(context: Context) {
        // Skips application-level injection when a presenter has already been assigned, so that
        // dependencies set beforehand are kept.
        if (!::presenter.isInitialized) {
            (context.applicationContext as SidekickTargetListener).onSidekickTarget(this)
        }
    }

    private fun trackLoadSeen() {
        if (!loadSeen) {
            trackEvent(EventIdentification.DRD_SIDEKICK_VIEW_LOAD_SEEN)
        }
        loadSeen = true
    }

    private fun trackLoadFail() {
        trackEvent(EventIdentification.DRD_SIDEKICK_VIEW_LOAD_FAIL)
    }

    private fun trackSidekickLoadSuccess() {
        trackEvent(EventIdentification.DRD_SIDEKICK_VIEW_LOAD_SUCCESS)
    }

    private fun trackSidekickCtaTap(value: String) {
        trackEvent(
            EventIdentification.DRD_SIDEKICK_VIEW_CTA_TAP,
            mapOf("ctaName" to value)
        )
    }

    override fun showSidekick(model: SidekickModel, isFromCache: Boolean) {
        widgetContainer?.visibility = View.VISIBLE
        loadingSpinner?.visibility = View.GONE
        errorLayout?.visibility = View.GONE
        errorView?.visibility = View.GONE
        // Only BillPeriod is handled. If the model has no sidekickWidget, the container is still
        // cleared and left empty.
        when (model.widgetType) {
            SidekickType.BillPeriod -> {
                val view = model.sidekickWidget?.let { sidekickWidget ->
                    sidekickWidgetFactory.createView(sidekickWidget) { buttonType ->
                        this.trackSidekickCtaTap(buttonType)
                    }
                }
                contentContainer.removeAllViews()
                view?.let {
                    contentContainer.addView(it)
                }
            }
        }
        currentModel = model
        // Cached results skip the success event, but they still count toward the load-seen event
        // below.
        if (!isFromCache) {
            trackSidekickLoadSuccess()
        }
        trackLoadSeen()
    }

    override fun showError(error: ApiError?) {
        super.showError(error)
        // A null error only hides the error view and logs no failure, but super.showError still
        // receives the null.
        val showError = error != null
        if (showError) {
            errorText?.setText(DashboardStrings.sidekickErrorMessage)
            errorView.setErrorMessage(resources.getString(DashboardStrings.sidekickErrorMessage))
            trackLoadFail()
        }
        errorView?.visibility = if (showError) View.VISIBLE else View.GONE
    }

    override val layoutId: Int
        get() = DashboardLayoutIds.drdSidekickView

    override fun getAnalyticsWidgetName(): String {
        return "sidekick"
    }

    override fun getAnalyticsCustomerNumber(): String? {
        return accountOverviewProvider.switchData?.customerNumber
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        // Only the start of loading hides the error view; loading(false) leaves it as it was.
        if (loading) {
            errorView?.visibility = View.GONE
        }
    }

    fun loadSidekick(forceUpdate: Boolean) {
        presenter.getSideKick(forceUpdate)
    }

    /**
     * Calls getSideKick without arguments, so the presenter's default forceUpdate applies.
     */
    fun reloadSidekick() {
        presenter.getSideKick()
    }
    /**
     * Parameters are added in this order: type data from the current model, then the caller's map,
     * then the customer number, which is added only when one is available.
     */
    override fun trackEvent(eventIdentification: EventIdentification, map: Map<String, String>?) {
        val event = AnalyticsEvent(eventIdentification)
        currentModel?.let { model ->
            when (model.widgetType) {
                SidekickType.BillPeriod -> {
                    event.addParameter("type", "billPeriod")
                    model.sidekickWidget?.let { widget ->
                        widget.supplyTypesArea?.supplyTypes?.let { selectedSupplyTypeInfo ->
                            selectedSupplyTypeInfo.joinToString(", ") { it.type }.let {
                                event.addParameter("supplyType", it)
                            }
                        }
                    }
                }
            }
        }

        map?.forEach { (key, value) ->
            event.addParameter(key, value)
        }

        getAnalyticsCustomerNumber()?.let {
            event.addParameter("customerNo", it)
        }

        analyticsTracker.logEvent(event)
    }
}
