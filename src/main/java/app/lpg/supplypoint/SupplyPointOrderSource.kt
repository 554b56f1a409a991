package app.lpg.supplypoint

import nb.Completable

/**
 * The Completable only reports completion or an error and carries no orders.
 */
interface SupplyPointOrderSource {
    fun ordersFor(supplyPointId: String): Completable
}
