package cache

import app.core.failure.BillFailure
import io.reactivex.Single
import app.core.network.CachedSource
import app.core.network.Result
import nz.co.brarora.appcommons.extensions.flatMapSuccess

internal class FallbackRepository<Model>(
        private val cache: SingleItemCache<Model>,
        private val getFreshBlock: (Any?) -> Single<Result<Model, BillFailure>>)
    : CachedSource<Model> {

    // Fetches a fresh item, stores it in the cache and passes the result on
    override fun getLatest(body: Any?):  Single<Result<Model, BillFailure>> {
        // Only success results reach the cache; failures from getFreshBlock are passed on
        // untouched.
        return getFreshBlock(body)
                .flatMapSuccess {
                    cache.put(it.result).onErrorComplete().toSingleDefault(it)
                }
    }

    // Serves the cached item if there is one, otherwise fetches a fresh one
    override fun get():  Single<Result<Model, BillFailure>> {
        // getLatest() is called on every get(), so the fresh-fetch chain is built even when an
        // item is cached.
        return cache.get()
                .map<Result<Model, BillFailure>> { Result.Success(it) }
                .switchIfEmpty( getLatest() )
    }
}
