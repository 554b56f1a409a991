/*
 * Adds showing a rating model and dismissing the view to PresenterView.
 */
package app.rating2

import app.presenter.PresenterView
import nz.co.brarora.appcommons.rating.model.RatingModel

interface RatingView : PresenterView {

    fun showRating(ratingModel: RatingModel)

    fun dismiss()

}
