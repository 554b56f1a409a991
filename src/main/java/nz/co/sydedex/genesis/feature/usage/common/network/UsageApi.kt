package nz.co.sydedex.genesis.feature.usage.common.network

import androidx.annotation.Keep

import io.reactivex.Completable
import io.reactivex.Single as r_2

import retrofit2.Response as y_2

import nz.co.sydedex.genesis.feature.usage.common.model.DailyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNiaDAO
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterUsage
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNiaDAO
import nz.co.sydedex.genesis.feature.usage.common.model.EnergyIqFeaturesDAO
import nz.co.sydedex.genesis.feature.usage.common.model.HourlyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.MonthlyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.NaturalGasDalveNiaDAO
import nz.co.sydedex.genesis.feature.usage.dashboard.model.UsageDashboard
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidgetDAO

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UsageApi {
    @GET("usage/electricity/aggregatedSiteUsage/daily")
    fun getDailyUsage(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): r_2<y_2<DailyUsage>>

    @GET("usage/electricity/aggregatedSiteUsage/hourly")
    fun getHourlyUsage(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): r_2<y_2<HourlyUsage>>

    @GET("usage/electricity/aggregatedSiteUsage/monthly")
    fun getMonthlyUsage(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): r_2<y_2<MonthlyUsage>>

    /**
     * Same path as getMonthlyUsage but sends no startDate, so the server picks where the range
     * begins.
     */
    @GET("usage/electricity/aggregatedSiteUsage/monthly")
    fun getMonthlyUsageUntil(
        @Query("endDate") endDate: String
    ): r_2<y_2<MonthlyUsage>>

    @GET("usage/usageAtAGlance/basicElectricityBillPeriod")
    fun getBasicElectricityBillPeriod(): r_2<y_2<ElectricityBasicMeterDalveNiaDAO>>

    /**
     * Returns UsageDashboard directly, not wrapped in y_2 like the widget endpoints.
     */
    @GET("usage/usageAtAGlance")
    fun getUsageAtAGlance(): r_2<UsageDashboard>

    @GET("usage/usageAtAGlance/aggregatedSite/advancedNaturalGasBillPeriod")
    fun getAdvanceNaturalGasWidget(): r_2<y_2<AdvanceNaturalGasWidgetDAO>>

    @GET("energyiq")
    fun getEnergyIqFeatures(): r_2<EnergyIqFeaturesDAO>

    /**
     * Yields only completion or error; any response body is ignored.
     */
    @POST("usage/changeMetric")
    fun changeMetric(@Body selectedMetricBody: SelectedMetricBody): Completable

    @GET("usage/electricity/basic/usageDetails")
    fun getBasicUsageDetails(
        @Query("year") year: String
    ): r_2<y_2<ElectricityBasicMeterUsage>>

    @GET("usage/usageAtAGlance/naturalGasBillPeriod")
    fun getNaturalGasBillPeriod(): r_2<y_2<NaturalGasDalveNiaDAO>>

    @GET("usage/usageAtAGlance/aggregatedSite/electricityBillPeriod")
    fun getElectricityBillPeriod(): r_2<y_2<ElectricityDalveNiaDAO>>

    @Keep
    data class SelectedMetricBody(val selectedMetric: String)
}
