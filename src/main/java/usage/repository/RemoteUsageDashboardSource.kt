/*
 * Fetches the usage dashboard through UsageApi's at-a-glance call and wraps the stream with
 * toResult to emit ModelResult items.
 */
package usage.repository

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi
import nz.co.sydedex.genesis.feature.usage.dashboard.model.UsageDashboard

class RemoteUsageDashboardSource(
    private val usageApi: UsageApi,
) : UsageDashboardSource {

    override fun fetchDashboard(): Observable<ModelResult<UsageDashboard>> =
        usageApi.getUsageAtAGlance().toResult()
}
