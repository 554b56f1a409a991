/*
 * Supplies rating settings from RatingApi; each read of rating returns a new fetchRating Single.
 */
package app.rating

import io.reactivex.Single
import nz.co.brarora.appcommons.rating.model.RatingModel

class RatingRemoteDataSourceImpl(
    private val tortaNoCurrencyApi: RatingApi
) : RatingRemoteDataSource {

    override val rating: Single<RatingModel>
        get() = tortaNoCurrencyApi.fetchRating()
}
