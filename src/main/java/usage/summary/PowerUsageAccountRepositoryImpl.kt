package usage.summary

import app.ui.util.ModelResult
import io.reactivex.Single as r_2
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData

class PowerUsageAccountRepositoryImpl(
    private val remoteDataSource: PowerUsageAccountRemoteSource
) : PowerUsageAccountRepository {
    /**
     * Returns the remote source's result as is. Nothing is cached or transformed here.
     */
    override fun getAccountSummary(): r_2<ModelResult<PowerUsageAccountSummaryData>> {
        return remoteDataSource.getAccountSummary()
    }
}
