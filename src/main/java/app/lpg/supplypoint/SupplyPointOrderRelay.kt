package app.lpg.supplypoint

import jc.PublishSubject
import nb.Completable
import nb.Observable

/**
 * Each ordersFor call, once subscribed, emits its id to observeQuery subscribers.
 */
class SupplyPointOrderRelay :
    SearchQuerySource,
    SupplyPointOrderSource {

    private val supplyPointSubject: PublishSubject<String> = PublishSubject.create()

    override fun ordersFor(supplyPointId: String): Completable =
        Completable.fromCallable {
            supplyPointSubject.onNext(supplyPointId)
        }

    override fun observeQuery(): Observable<String> =
        supplyPointSubject
}
