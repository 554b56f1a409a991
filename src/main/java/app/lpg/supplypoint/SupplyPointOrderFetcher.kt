package app.lpg.supplypoint

import nb.Completable

/**
 * Same signature as SupplyPointOrderSource, but a separate type.
 */
interface SupplyPointOrderFetcher {
    fun ordersFor(supplyPointId: String): Completable
}
