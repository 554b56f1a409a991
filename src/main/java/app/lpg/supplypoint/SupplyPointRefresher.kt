/*
 * Turns order fetches into query emissions. Subscribers present at emission receive each supply
 * point id, and late ones miss it.
 */
package app.lpg.supplypoint

class SupplyPointRefresher : QueryTextSource, SupplyPointOrderFetcher {
  private val subject: io.reactivex.subjects.PublishSubject<String> = io.reactivex.subjects.PublishSubject.create()

  /**
   * The id is emitted only when the returned Completable is subscribed, once per subscription.
   */
  override fun ordersFor(supplyPointId: String): io.reactivex.Completable = io.reactivex.Completable.fromAction { subject.onNext(supplyPointId) }

  override fun observeQuery(): io.reactivex.Observable<String> = subject
}
