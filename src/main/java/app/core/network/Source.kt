package app.core.network

import app.core.failure.BillFailure
import io.reactivex.Single

/**
 * Fetches the data for [Model]
 */
internal interface Source<Model> {

    /**
     * Fetches the latest data for [Model] for the optional [body]
     */
    fun getLatest(
        body: Any? = null
    ): Single<Result<Model, BillFailure>>

    /**
     * Gets the latest data for [Model]
     */
    fun get(): Single<Result<Model, BillFailure>>
}
