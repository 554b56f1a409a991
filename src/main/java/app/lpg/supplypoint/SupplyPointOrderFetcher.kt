/*
 * Requests the orders for one supply point id, and reports the outcome only as completion or
 * error.
 */
package app.lpg.supplypoint

import io.reactivex.Completable

interface SupplyPointOrderFetcher {
    fun ordersFor(supplyPointId: String): Completable
}
