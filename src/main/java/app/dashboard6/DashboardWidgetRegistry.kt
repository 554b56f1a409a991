package app.dashboard6

/**
 * Supplies the dashboard widget entries, plus one separate fallback entry.
 */
interface DashboardWidgetRegistry {
    fun getWidgets(): List<DashboardWidgetEntry>
    fun getFallbackWidget(): DashboardWidgetEntry
}
