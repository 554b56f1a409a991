package app.core.network

import app.core.failure.BillFailure
import io.reactivex.Single

/**
 * An interface for fetching a model.
 */
internal interface ModelSource<Model> {

    /**
     * Fetches the data for [Model]
     *
     * @param body - an optional argument that should have information for the request to fetch data.
     *
     * @return A wrapped operation that will flag if the result is a success or a failure
     */
    fun get(
        body: Any? = null
    ): Single<Result<Model, BillFailure>>

}
