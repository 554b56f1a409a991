/*
 * Keeps the What's New list in a KeyedCache under one fixed key. Saves go straight to the cache's
 * put, and loads read that key, turn it into a Single, convert it with toDataResult and emit it as
 * an Observable.
 */
package app.feature.whatsnew

import app.core.failure.BillFailure
import app.core.network.Result
import nz.co.brarora.appcommons.extensions.toDataResult
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList

class WhatsNewLocalDataSource(
    private val cache: cache.KeyedCache<String, WhatsNewList>
) :
    WhatsNewCache {

    override fun loadWhatsNew(): io.reactivex.Observable<Result<WhatsNewList, BillFailure>> {
        return cache.get(KEY_WHATS_NEW).toSingle().toDataResult().toObservable()
    }

    override fun saveWhatsNew(features: WhatsNewList): io.reactivex.Completable {
        return cache.put(KEY_WHATS_NEW, features)
    }

    companion object {
        /**
         * Load and save both use this key, so they address the same cache entry.
         */
        private const val KEY_WHATS_NEW = "whats_new_content"
    }

}
