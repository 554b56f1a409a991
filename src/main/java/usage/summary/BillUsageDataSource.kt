package usage.summary

/**
 * The remote side of the bill usage (GET usage/usageAtAGlance/aggregatedSite…).
 */
interface BillUsageDataSource : BillUsageSource
