/*
 * Each subscription to sync() emits one Unit through the PublishSubject that reset() returns, so
 * only observers already subscribed to reset() receive it.
 */
package app.network

import app.core.network.Resettable
import app.core.network.Syncable

class ActionTrigger : Resettable, Syncable {
  private val subject = io.reactivex.subjects.PublishSubject.create<Unit>()

  override fun sync(): io.reactivex.Completable = io.reactivex.Completable.fromAction { emitUnit() }

  override fun reset(): io.reactivex.Observable<Unit> = subject

  private fun emitUnit() {
    subject.onNext(Unit)
  }
}
