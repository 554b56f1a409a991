/*
 * Supplies the widget entries and an optional fallback entry, which may be null.
 */
package app.dashboard6

interface DashboardWidgetRegistry {
    val widgets: List<DashboardWidgetEntry>
    val fallbackWidget: DashboardWidgetEntry?
}
