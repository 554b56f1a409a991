/*
 * Binds the generic power usage view to the summary widget and account summary data types.
 */
package powerusage

import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData

interface PowerUsageScreenView : PowerUsageView2<PowerUsageSummaryWidget, PowerUsageAccountSummaryData>
