package app.core.network

import app.core.failure.BillFailure
import io.reactivex.Single as r_2

/**
 * Fetches the data for [Model]
 */
internal interface Source<Model> {

    /**
     * Fetches the latest data for [Model] for the optional [body]
     */
    fun getLatest(
        body: Any? = null
    ): r_2<Result<Model, BillFailure>>

    /**
     * Gets the latest data for [Model]
     */
    fun get(): r_2<Result<Model, BillFailure>>
}
