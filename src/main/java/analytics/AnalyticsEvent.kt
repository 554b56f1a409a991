package analytics

/**
 * One analytics event: its type and the string parameters sent with it. The parameter setters
 * return the event, so calls chain.
 */
class AnalyticsEvent(val eventType: AnalyticsEvent2) {

    private val params = LinkedHashMap<String, String>()

    val parameters: Map<String, String>
        get() = params

    fun addParameter(name: String, value: String): AnalyticsEvent {
        params[name] = value
        return this
    }

    // Every value is sent as a string.
    fun addParameter(name: String, value: Boolean): AnalyticsEvent =
        addParameter(name, value.toString())

    fun withParameter(name: String, value: String): AnalyticsEvent = addParameter(name, value)

    fun withParameter(name: String, value: Boolean): AnalyticsEvent = addParameter(name, value)

    fun putString(name: String, value: String): AnalyticsEvent = addParameter(name, value)

    fun putBoolean(name: String, value: Boolean): AnalyticsEvent = addParameter(name, value)

    fun putInt(name: String, value: Int): AnalyticsEvent = addParameter(name, value.toString())

    fun putLong(name: String, value: Long): AnalyticsEvent = addParameter(name, value.toString())
}
