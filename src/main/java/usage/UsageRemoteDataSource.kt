/*
 * Contract for fetching monthly, hourly and daily usage for a date range, each returned as an
 * Observable of ModelResult wrapping the mapped model.
 */
package usage

import io.reactivex.Observable

import app.ui.util.ModelResult

import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.DailyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.HourlyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.MonthlyUsageModel

interface UsageRemoteDataSource {

  /**
   * In the implementation, an empty startDate fetches monthly usage up to endDate only.
   */
  fun getMonthlyUsage(startDate: String, endDate: String): Observable<ModelResult<MonthlyUsageModel>>
  fun getHourlyUsage(startDate: String, endDate: String): Observable<ModelResult<HourlyUsageModel>>
  fun getDailyUsage(startDate: String, endDate: String): Observable<ModelResult<DailyUsageModel>>

}
