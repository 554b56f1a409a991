/*
 * Wraps a CachedSource as a Source: each call forwards unchanged to the receiver, so getLatest and
 * get keep its behaviour.
 */
package app.core.network

import app.core.failure.BillFailure
import io.reactivex.Single

internal fun <Model> CachedSource<Model>.asLatestSource() =
    object :
        Source<Model> {
        override fun getLatest(body: Any?): Single<Result<Model, BillFailure>> =
            this@asLatestSource.getLatest(body)

        override fun get(): Single<Result<Model, BillFailure>> =
            this@asLatestSource.get()
    }
