/*
 * Keeps the LPG delivery-history flag in a single-item cache, exposing reads as an Observable and
 * writes as a Completable, with verbose logging.
 */
package app.lpg.history

import cache.SingleItemCache
import logging.Logger
import lpgdata.LpgLocalDataSource
import io.reactivex.Completable
import io.reactivex.Observable

class LpgHistoryFlagStore(
    private val cache: SingleItemCache<Boolean>
) : LpgLocalDataSource {

  override fun getLpgHistoryFlag(): Observable<Boolean> {
    // The log prints the Observable object rather than the flag.
    Logger.v("LpgHistory:: getLpgHistoryFlag() ${cache.get().toObservable()}")
    return cache.get().toObservable()
  }

  override fun saveLpgHistoryFlag(flag: Boolean): Completable {
    Logger.v("LpgHistory:: saveLpgHistoryFlag() $flag")
    return cache.put(flag)
  }

}
