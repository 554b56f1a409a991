/*
 * Calls UsageApi for each usage granularity and turns the response into ModelResult-wrapped models
 * through toResult, passing a converter. The three private converter objects each run the matching
 * mapper extension. They are needed because those mappers are member extensions, callable only
 * with the mapper object as receiver, which with() supplies.
 */
package usage

import io.reactivex.Observable

import app.ui.util.ModelResult

import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.model.DailyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.HourlyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.MonthlyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.DailyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.HourlyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.MonthlyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi

class UsageRemoteDataSourceImpl(private val api: UsageApi) : UsageRemoteDataSource {

    override fun getMonthlyUsage(startDate: String, endDate: String): Observable<ModelResult<MonthlyUsageModel>> {
        // An empty startDate switches to the until-endDate endpoint. Hourly and daily have no such
        // fallback and pass startDate through as given.
        val response = if (startDate.isNotEmpty()) {
            api.getMonthlyUsage(startDate, endDate)
        } else {
            api.getMonthlyUsageUntil(endDate)
        }
        return response.toResult(MonthlyUsageConverter)
    }

    override fun getHourlyUsage(startDate: String, endDate: String): Observable<ModelResult<HourlyUsageModel>> {
        return api.getHourlyUsage(startDate, endDate).toResult(HourlyUsageConverter)
    }

    override fun getDailyUsage(startDate: String, endDate: String): Observable<ModelResult<DailyUsageModel>> {
        return api.getDailyUsage(startDate, endDate).toResult(DailyUsageConverter)
    }

    /**
     * Stateless singletons implementing Function1, so one instance serves every call. A mapper
     * exception, such as an unknown metric, is raised inside invoke, and toResult decides how it
     * is reported.
     */
    private object DailyUsageConverter : Function1<DailyUsage, DailyUsageModel> {
        override fun invoke(it: DailyUsage): DailyUsageModel {
            return with(DailyUsageMapper) {
                it.toDailyUsageModel()
            }
        }

    }

    private object HourlyUsageConverter : Function1<HourlyUsage, HourlyUsageModel> {
        override fun invoke(it: HourlyUsage): HourlyUsageModel {
            return with(HourlyUsageMapper) {
                it.toHourlyUsageModel()
            }
        }

    }

    private object MonthlyUsageConverter : Function1<MonthlyUsage, MonthlyUsageModel> {
        override fun invoke(it: MonthlyUsage): MonthlyUsageModel {
            return with(MonthlyUsageMapper) {
                it.toMonthlyUsageModel()
            }
        }

    }

}
