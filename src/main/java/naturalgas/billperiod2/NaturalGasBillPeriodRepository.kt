package naturalgas.billperiod2

/**
 * The natural gas bill period widget as the presenter reads it; the same contract as its source.
 */
interface NaturalGasBillPeriodRepository : NaturalGasBillPeriodDataSource
