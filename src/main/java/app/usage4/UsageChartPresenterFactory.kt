/*
 * Builds a UsageChartPresenter for the given ProjectionMode.
 */
package app.usage4

import app.usage.metric.ProjectionMode

interface UsageChartPresenterFactory {
    fun createPresenter(type: ProjectionMode): UsageChartPresenter
}
