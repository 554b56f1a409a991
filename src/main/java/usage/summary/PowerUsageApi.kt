package usage.summary

import io.reactivex.Single as r_2
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData
import retrofit2.http.GET as f_2

interface PowerUsageApi {

    /**
     * Site-level summary. The account-level endpoint below returns a different type.
     */
    @f_2("widgets/summaryUsageForSite")
    fun getSummaryUsageForSite() : r_2<PowerUsageSummaryWidget>

    @f_2("widgets/summaryUsageForAccount")
    fun getSummaryUsageForAccount() : r_2<PowerUsageAccountSummaryData>
}
