package usage.summary

/**
 * Repository-side marker type for PowerUsageAccountSource, adding no members.
 */
interface PowerUsageAccountRepository : PowerUsageAccountSource
