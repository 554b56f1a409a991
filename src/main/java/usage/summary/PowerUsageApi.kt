/*
 * Retrofit interface for two usage summary widget endpoints, one for the site and one for the
 * account. Each call returns a Single that emits the response body once.
 */
package usage.summary

import io.reactivex.Single
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData
import retrofit2.http.GET

interface PowerUsageApi {

    @GET("widgets/summaryUsageForSite")
    fun getSummaryUsageForSite() : Single<PowerUsageSummaryWidget>

    @GET("widgets/summaryUsageForAccount")
    fun getSummaryUsageForAccount() : Single<PowerUsageAccountSummaryData>
}
