/*
 * Wraps a dashboard source and normalises its results: a success with a dashboard passes through,
 * a success with none becomes EmptyData, and any failure becomes EmptyStateMessage.
 */
package usage.repository

import app.ui.util.ModelResult
import errors.ApiError
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.dashboard.model.UsageDashboard

class UsageDashboardRepository(
    remoteDataSource: UsageDashboardSource,
) : UsageDashboardStore {
    private val source: UsageDashboardSource = remoteDataSource

    override fun fetchDashboard(): Observable<ModelResult<UsageDashboard>> =
        source.fetchDashboard()
            .map { result ->
                if (result.isSuccess) {
                    val dashboard = result.model
                    if (dashboard != null) ModelResult(model = dashboard)
                    else ModelResult(model = null, error = ApiError.EmptyData)
                } else {
                    // The source's own error is discarded, so callers only ever see
                    // EmptyStateMessage for failures.
                    ModelResult(model = null, error = ApiError.EmptyStateMessage)
                }
            }
}
