/*
 * Makes a dashboard store a UsageDashboardSource with no added methods.
 */
package usage.repository

interface UsageDashboardStore : UsageDashboardSource
