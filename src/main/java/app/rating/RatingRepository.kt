/*
 * Exposes rating settings as an Observable of ModelResult.
 */
package app.rating

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.rating.model.RatingModel

interface RatingRepository {

    val rating: Observable<ModelResult<RatingModel>>
}
