/*
 * Holds an estimated-usage title with an optional info overlay.
 */
package app.billperiod

data class EstimatedUsage(val title: String, val info: InfoOverlay?)
