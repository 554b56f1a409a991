package app.powerusage

/**
 * Natural gas usage screens and gas meter reads.
 */
interface PowerUsageRefreshable {
    fun openPriroRo()
    fun openUsageMonthly()
    fun openPriroRoMonthly()
    fun openGasMeterRead()
}
