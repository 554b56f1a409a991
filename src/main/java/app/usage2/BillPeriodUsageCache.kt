/*
 * Adds a per-year save to the usage reader, which completes once the usage is stored.
 */
package app.usage2

import io.reactivex.Completable
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage

interface BillPeriodUsageCache : BillPeriodUsageReader {

    fun saveUsage(year: String, usage: ElectricityBasicMeterBillPeriodUsage): Completable

}
