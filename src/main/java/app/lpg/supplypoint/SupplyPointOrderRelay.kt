/*
 * Links order requests to query observers. Each subscription to ordersFor pushes the id into a
 * shared PublishSubject, and observeQuery exposes that same subject. Observers receive only ids
 * emitted after they subscribe.
 */
package app.lpg.supplypoint

import io.reactivex.subjects.PublishSubject
import io.reactivex.Completable
import io.reactivex.Observable

class SupplyPointOrderRelay :
    SearchQuerySource,
    SupplyPointOrderSource {

    private val supplyPointSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * fromCallable defers the emission until the Completable is subscribed, so calling ordersFor
     * alone emits nothing.
     */
    override fun ordersFor(supplyPointId: String): Completable =
        Completable.fromCallable {
            supplyPointSubject.onNext(supplyPointId)
        }

    override fun observeQuery(): Observable<String> =
        supplyPointSubject
}
