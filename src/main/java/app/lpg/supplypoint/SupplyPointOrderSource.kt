/*
 * Requests orders for a supply point id, and signals only completion or error.
 */
package app.lpg.supplypoint

import io.reactivex.Completable

interface SupplyPointOrderSource {
    fun ordersFor(supplyPointId: String): Completable
}
