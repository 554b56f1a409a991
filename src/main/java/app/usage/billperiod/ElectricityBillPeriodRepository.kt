package app.usage.billperiod

/**
 * The electricity bill-period widget data as the presenter reads it; the same contract as the
 * remote source it passes through.
 */
interface ElectricityBillPeriodRepository : ElectricityBillPeriodRemoteDataSource
