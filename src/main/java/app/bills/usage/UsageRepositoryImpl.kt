package app.bills.usage

import app.core.error.ApiError
import app.ui.util.ModelResult
import nb.l_2
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

/**
 * Wraps one remote source. The only added behaviour is the EmptyData fallback in getUsage.
 */
class UsageRepositoryImpl(
    private val remoteDataSource: RemoteUsageSource
) : UsageRepository {
    override fun getUsage(): l_2<ModelResult<CombinedBillPeriodUsage>> {
        // Falls back to an empty-data error when the remote source emits nothing
        return remoteDataSource.getUsage().q0(
            l_2.S(
                ModelResult<CombinedBillPeriodUsage>(null, ApiError.EmptyData)
            )
        )
    }
}
