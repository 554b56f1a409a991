/*
 * Base card view for dashboard widgets. It inflates a layout chosen by the subclass, looks up a
 * set of standard child views by id, and switches them between loading, error, timestamp and
 * content states as a presenter calls the PresenterView methods. Taps on the title, the retry
 * controls, the refresh rows and the whole card go through companion helpers to nullable listener
 * lambdas. Entering the loading or error state clears the widget and title listeners. Each
 * analytics event goes through trackEvent, which tags it with the widget name and, when present,
 * the customer number supplied by the subclass.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import javax.inject.Inject
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import res.R.color as ColorRes
import res.R
import app.ui.support.TimestampFormatter
import app.ui.support.getOrCreateCardBadge
import app.ui.support.hideSkeleton
import app.ui.support.showSkeleton
import app.ui.util.preventDoubleClick
import app.markup.SpannedTextBuilder
import app.presenter.PresenterView
import errors.ApiError
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventId
import analytics.AnalyticsLogger
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import nz.co.brarora.appcommons.ui.StringCategory
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.brarora.appcommons.ui.widget.BadgeView

abstract class DashboardRDWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PresenterView {

    /**
     * Set by markSeen so that the seen event is logged at most once per instance.
     */
    private var seen = false

    /**
     * Only stored here; subclasses read it to decide whether to bypass cached data.
     */
    protected var forceUpdate: Boolean = false
    private var title: String = ""

    @Inject
    lateinit var analyticsTracker: AnalyticsLogger

    protected val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    protected var titleClickListener: (() -> Unit)? = null
        @JvmName("assignTitleClickListener") set
    protected var onRefreshClickListener: (() -> Unit)? = null
        @JvmName("assignOnRefreshClickListener") set
    protected var onRetryClickListener: (() -> Unit)? = null
        @JvmName("assignOnRetryClickListener") set
    protected var onWidgetClickListener: (() -> Unit)? = null
        @JvmName("assignOnWidgetClickListener") set

    fun setTitleClickListener(listener: (() -> Unit)?) { titleClickListener = listener }
    fun setOnRefreshClickListener(listener: (() -> Unit)?) { onRefreshClickListener = listener }
    fun setOnRetryClickListener(listener: (() -> Unit)?) { onRetryClickListener = listener }
    fun setOnWidgetClickListener(listener: (() -> Unit)?) { onWidgetClickListener = listener }

    /**
     * Every view reference is filled by findViewById and may stay null, so a layout may leave out
     * any of these ids and every use goes through a safe call.
     */
    protected var container: View? = null
    protected var widgetContainer: View? = null
    protected var loadingSpinner: View? = null
    protected var lastUpdatedText: TextView? = null
    protected var errorText: TextView? = null
    protected var retryButton: View? = null
    protected var drdRetryButton: DrdActionButton? = null
    protected var errorLayout: View? = null
    protected var errorLayoutTitle: TextView? = null
    protected var timestampRefreshLayout: View? = null
    protected var timestampRefreshErrorLayout: View? = null
    protected var titleLayout: View? = null
    protected var widgetName: TextView? = null
    private var skeletonLayout: SkeletonLayout? = null
    protected var badgeView: BadgeView? = null

    /**
     * The value is always stored, but it reaches the screen only when a badge view was created,
     * which happens only if the widget_layout view is a MaterialCardView.
     */
    var badge: String? = null
        set(value) {
            field = value
            badgeView?.controlLabel = value
        }

    abstract val layoutId: Int
    abstract fun getAnalyticsWidgetName(): String
    abstract fun getAnalyticsCustomerNumber(): String?

    init {
        // Inflates the layout given by layoutId with this view as the parent, so the ids looked up
        // below must exist in that layout or the fields stay null.
        View.inflate(context, layoutId, this)

        container = findViewById(R.id.widget_layout)
        widgetContainer = findViewById(R.id.widget_content)
        loadingSpinner = findViewById(R.id.progress_bar_layout)
        lastUpdatedText = findViewById(R.id.data_timestamp)
        errorText = findViewById(R.id.error_txt)
        retryButton = findViewById(R.id.retry_button_layout)
        drdRetryButton = findViewById(R.id.refresh_error_layout_btn)
        errorLayout = findViewById(R.id.error_layout)
        errorLayoutTitle = findViewById(R.id.title_error)
        timestampRefreshLayout = findViewById(R.id.refresh_button_layout)
        timestampRefreshErrorLayout = findViewById(R.id.refresh_error_layout)
        titleLayout = findViewById(R.id.title_layout)
        widgetName = findViewById(R.id.widget_title)
        skeletonLayout = findViewById(R.id.skeleton_layout)
        if (container is MaterialCardView) {
            badgeView = (container as MaterialCardView).getOrCreateCardBadge()
        }

        titleLayout?.setOnClickListener { view ->
            handleTitleClick(this, view)
        }

        // The action-button retry calls the listener directly, while the plain retry layout goes
        // through handleRetryClick; both end at onRetryClickListener.
        drdRetryButton?.setEventListener(object : DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                onRetryClickListener?.invoke()
            }
        })

        retryButton?.setOnClickListener { view ->
            handleRetryClick(this, view)
        }

        timestampRefreshLayout?.setOnClickListener { view ->
            handleTimestampRefreshClick(this, view)
        }
        timestampRefreshErrorLayout?.setOnClickListener { view ->
            handleRefreshErrorClick(this, view)
        }
        setOnClickListener { view ->
            handleWidgetClick(this, view)
        }
    }

    protected open fun trackEvent(
        eventIdentification: AnalyticsEventId,
        parameters: Map<String, String>? = null,
    ) {
        // Parameters are added in a fixed order: widgetName, then customerNo only when it is
        // non-null, then the caller's map. For example, trackCtaTap("Pay") yields widgetName,
        // customerNo and ctaName=Pay.
        val event = AnalyticsEvent(eventIdentification).apply {
            addParameter("widgetName", getAnalyticsWidgetName())
            getAnalyticsCustomerNumber()?.let { addParameter("customerNo", it) }
            parameters?.forEach { (key, value) -> addParameter(key, value) }
        }
        analyticsTracker.logEvent(event)
    }

    fun markSeen() {
        // Only the first call logs the event, but every call hides the skeleton.
        if (!seen) {
            trackEvent(eventIdentification = AnalyticsEventId.DRD_WIDGET_SEEN)
        }
        seen = true
        skeletonLayout?.hideSkeleton()
    }

    /**
     * A null error only hides the error layout and returns. A non-null error hides the badge,
     * content, spinner, timestamp row and skeleton, and logs a load failure.
     */
    override fun showError(error: ApiError?) {
        if (error != null) {
            badgeView?.visibility = GONE
        }
        errorLayout?.visibility = if (error != null) VISIBLE else GONE
        if (error == null) return

        // After an error, widget and title taps do nothing until these listeners are set again.
        onWidgetClickListener = null
        titleClickListener = null

        widgetContainer?.visibility = GONE
        loadingSpinner?.visibility = GONE
        errorText?.setText(R.string.could_not_load_data)
        timestampRefreshLayout?.visibility = GONE
        skeletonLayout?.hideSkeleton()

        trackLoadFailed()
    }

    /**
     * Shows the formatted time in the timestamp row and swaps the refresh-error row out for it.
     */
    open fun showLastUpdated(lastUpdated: Long) {
        lastUpdatedText?.text = resources.getString(
            R.string.data_timestamp,
            TimestampFormatter.formatTimestamp(lastUpdated)
        )
        timestampRefreshLayout?.visibility = VISIBLE
        timestampRefreshErrorLayout?.visibility = GONE
    }

    override fun showLoading(loading: Boolean) {
        // The badge is toggled only when it has text. With badge "3", loading=true hides it and
        // loading=false shows it. With a null or empty badge, its visibility is left unchanged.
        if (!badge.isNullOrEmpty()) {
            badgeView?.visibility = if (!loading) VISIBLE else GONE
        }
        loadingSpinner?.visibility = if (loading) VISIBLE else GONE

        if (loading) {
            onWidgetClickListener = null
            titleClickListener = null

            skeletonLayout?.showSkeleton()

            widgetContainer?.visibility = GONE
            errorLayout?.visibility = GONE
            timestampRefreshLayout?.visibility = GONE
        } else {
            skeletonLayout?.hideSkeleton()
        }
    }

    /**
     * Hides both timestamp rows; the refresh handlers call it so that the rows disappear while a
     * refresh runs.
     */
    open fun showEmpty() {
        timestampRefreshLayout?.visibility = GONE
        timestampRefreshErrorLayout?.visibility = GONE
    }

    fun trackLoadFailed() {
        trackEvent(eventIdentification = AnalyticsEventId.DRD_WIDGET_LOAD_FAIL)
    }

    fun trackLoadSuccess() {
        trackEvent(eventIdentification = AnalyticsEventId.DRD_WIDGET_LOAD_SUCCESS)
    }

    /**
     * Despite the name, this only swaps the timestamp row for the refresh-error row.
     */
    open fun disposeAll() {
        timestampRefreshLayout?.visibility = GONE
        timestampRefreshErrorLayout?.visibility = VISIBLE
    }

    fun trackCtaTap(value: String) {
        trackEvent(
            eventIdentification = AnalyticsEventId.DRD_WIDGET_CTA_TAP, mapOf(
                "ctaName" to value
            )
        )
    }

    /**
     * This function sets whether this widget should force update the data
     * @param forceUpdate should force update or not
     */
    open fun setInitForceUpdate(forceUpdate: Boolean) {
        this.forceUpdate = forceUpdate
    }

    /**
     * Writes the same title into the normal header and the error header, so the error state still
     * names the widget.
     */
    open fun setTitle(title: String) {
        this.title = title
        widgetName?.text = title
        errorLayoutTitle?.text = title
    }

    /**
     * Uses a single "swiftCode" category coloured grey, and returns an empty string when the
     * builder yields null.
     */
    fun buildStyledLabel(label: String, styledStringList: List<StyledString>): CharSequence {
        return SpannedTextBuilder(context)
            .setCategories(
                listOf(StringCategory("swiftCode", color = ColorRes.grey))
            )
            .buildText(StyledText(label, styledStringList)) ?: ""
    }

    private companion object {
        /**
         * Unlike a card tap, a title tap logs no analytics event.
         */
        fun handleTitleClick(widget: DashboardRDWidgetView, view: View) {
            view.preventDoubleClick()
            widget.titleClickListener?.invoke()
        }

        fun handleRetryClick(widget: DashboardRDWidgetView, view: View) {
            widget.onRetryClickListener?.invoke()
        }

        fun handleTimestampRefreshClick(widget: DashboardRDWidgetView, view: View) {
            widget.showEmpty()
            widget.onRefreshClickListener?.invoke()
        }

        /**
         * Behaves the same as a timestamp refresh: it clears both rows, then asks for a refresh.
         */
        fun handleRefreshErrorClick(widget: DashboardRDWidgetView, view: View) {
            widget.showEmpty()
            widget.onRefreshClickListener?.invoke()
        }

        fun handleWidgetClick(widget: DashboardRDWidgetView, view: View) {
            // The tap is logged before the listener check, so it is recorded even while loading or
            // after an error, when the listener is null.
            widget.trackEvent(eventIdentification = AnalyticsEventId.DRD_WIDGET_TAP)
            view.preventDoubleClick()
            widget.onWidgetClickListener?.invoke()
        }
    }
}
