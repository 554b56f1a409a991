/*
 * Forwards every usage request unchanged to the remote data source, with no caching, merging or
 * argument checks. An empty monthly startDate therefore still reaches the until-endDate fallback
 * there.
 */
package usage

import io.reactivex.Observable

import app.ui.util.ModelResult

import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.DailyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.HourlyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.MonthlyUsageModel

class UsageRepositoryImpl(private val remoteDataSource: UsageRemoteDataSource) : UsageRepository {

  override fun getMonthlyUsage(startDate: String, endDate: String): Observable<ModelResult<MonthlyUsageModel>> {
    return remoteDataSource.getMonthlyUsage(startDate, endDate)
  }

  override fun getHourlyUsage(startDate: String, endDate: String): Observable<ModelResult<HourlyUsageModel>> {
    return remoteDataSource.getHourlyUsage(startDate, endDate)
  }

  override fun getDailyUsage(startDate: String, endDate: String): Observable<ModelResult<DailyUsageModel>> {
    return remoteDataSource.getDailyUsage(startDate, endDate)
  }
}
