/*
 * Declares the Retrofit endpoints for electricity and natural gas usage, the bill period widgets,
 * the dashboard and the kWh or dollar metric switch, each exposed as an RxJava type. Most calls
 * return Single<Response<T>>, so a non-2xx reply still succeeds and callers must check the status
 * and body themselves. getUsageAtAGlance and getEnergyIqFeatures return the body directly and
 * report HTTP failures as errors.
 */
package nz.co.sydedex.genesis.feature.usage.common.network

import androidx.annotation.Keep

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.Response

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
    /**
     * startDate and endDate go into the query string as given, and nothing here enforces a date
     * format.
     */
    @GET("usage/electricity/aggregatedSiteUsage/daily")
    fun getDailyUsage(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): Single<Response<DailyUsage>>

    @GET("usage/electricity/aggregatedSiteUsage/hourly")
    fun getHourlyUsage(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): Single<Response<HourlyUsage>>

    @GET("usage/electricity/aggregatedSiteUsage/monthly")
    fun getMonthlyUsage(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): Single<Response<MonthlyUsage>>

    /**
     * Shares the monthly path with getMonthlyUsage but sends no startDate, so the request carries
     * only endDate.
     */
    @GET("usage/electricity/aggregatedSiteUsage/monthly")
    fun getMonthlyUsageUntil(
        @Query("endDate") endDate: String
    ): Single<Response<MonthlyUsage>>

    @GET("usage/usageAtAGlance/basicElectricityBillPeriod")
    fun getBasicElectricityBillPeriod(): Single<Response<ElectricityBasicMeterDalveNiaDAO>>

    /**
     * Returns UsageDashboard directly, not wrapped in Response like the widget endpoints.
     */
    @GET("usage/usageAtAGlance")
    fun getUsageAtAGlance(): Single<UsageDashboard>

    @GET("usage/usageAtAGlance/aggregatedSite/advancedNaturalGasBillPeriod")
    fun getAdvanceNaturalGasWidget(): Single<Response<AdvanceNaturalGasWidgetDAO>>

    @GET("energyiq")
    fun getEnergyIqFeatures(): Single<EnergyIqFeaturesDAO>

    /**
     * No response body is read, so the Completable completes on success and errors on a failed
     * request.
     */
    @POST("usage/changeMetric")
    fun changeMetric(@Body selectedMetricBody: SelectedMetricBody): Completable

    /**
     * year is sent as a String query value, so no numeric check happens before the request.
     */
    @GET("usage/electricity/basic/usageDetails")
    fun getBasicUsageDetails(
        @Query("year") year: String
    ): Single<Response<ElectricityBasicMeterUsage>>

    @GET("usage/usageAtAGlance/naturalGasBillPeriod")
    fun getNaturalGasBillPeriod(): Single<Response<NaturalGasDalveNiaDAO>>

    @GET("usage/usageAtAGlance/aggregatedSite/electricityBillPeriod")
    fun getElectricityBillPeriod(): Single<Response<ElectricityDalveNiaDAO>>

    /**
     * Keep stops code shrinking from renaming selectedMetric, so reflection-based serialization
     * still writes that key.
     */
    @Keep
    data class SelectedMetricBody(val selectedMetric: String)
}
