package app.core.network

import app.core.failure.BillFailure
import io.reactivex.Single

/**
 * Fetches the data for [Model]
 */
internal interface CachedSource<Model> {

    /**
    	 * Fetches the latest [Model].
            *
    		 * @param body Can be of any type to allow object to be used to pass any needed data to get the model type.
            *
    	 */
    fun getLatest(
        body: Any? = null
    ): Single<Result<Model, BillFailure>>

    /**
    	 * Gets the latest data available for [Model]
            */
    fun get(): Single<Result<Model, BillFailure>>
}
