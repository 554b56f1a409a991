/*
 * Fixes the base presenter's type parameters to the summary widget, account summary data and
 * screen view.
 */
package powerusage

import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData

abstract class PowerUsageSummaryPresenter :
    BasePowerUsagePresenter<PowerUsageSummaryWidget, PowerUsageAccountSummaryData, PowerUsageScreenView>()
