/*
 * Serves the account summary by returning the Single from the remote data source unchanged, so
 * threading and result wrapping are left to that source.
 */
package usage.summary

import app.ui.util.ModelResult
import io.reactivex.Single
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData

class PowerUsageAccountRepositoryImpl(
    private val remoteDataSource: PowerUsageAccountRemoteSource
) : PowerUsageAccountRepository {
    override fun getAccountSummary(): Single<ModelResult<PowerUsageAccountSummaryData>> {
        return remoteDataSource.getAccountSummary()
    }
}
