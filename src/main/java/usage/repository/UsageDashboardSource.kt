package usage.repository

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.dashboard.model.UsageDashboard

/**
 * Source of dashboard data, with the outcome carried in a ModelResult.
 */
interface UsageDashboardSource {

    /**
     * Fetches the dashboard data.
     * @return Returns an observable of the [UsageDashboard].
     */
    fun fetchDashboard(): Observable<ModelResult<UsageDashboard>>
}
