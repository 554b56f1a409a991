package analytics

/**
 * The server-side ("GDW") analytics: usage tab, screen and logout events sent to the backend.
 */
interface GdwAnalytics {

    fun trackTab(event: TabEvent)

    fun trackTab(event: TabEvent, onSuccess: (() -> Unit)?)

    fun trackScreen(eventInfo: AnalyticsScreen, onSuccess: (() -> Unit)? = null)

    /**
     * The usage tabs share one endpoint and are told apart by [usageType]; the others have their
     * own endpoints.
     */
    enum class TabEvent(val usageType: String) {
        USAGE_TAB_HOURLY("hourly"),
        USAGE_TAB_DAILY("daily"),
        USAGE_TAB_MONTHLY("monthly"),
        NATURAL_GAS_USAGE(""),
        LOGOUT(""),
    }

    /**
     * A screen event, posted to [eventUrl] with [params] as its query.
     */
    enum class AnalyticsScreen(val eventUrl: String, val params: Map<String, String>? = null) {
        BASIC_METER_USAGE("events/viewBasicMeterUsage"),
    }
}
