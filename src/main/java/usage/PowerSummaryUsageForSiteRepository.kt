package usage

import usage.summary.PowerUsageSummarySource

/**
 * The site's power usage summary widget (widgets/summaryUsageForSite) as the presenters read it.
 */
interface PowerSummaryUsageForSiteRepository : PowerUsageSummarySource
