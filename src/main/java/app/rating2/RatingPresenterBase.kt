/*
 * Binds BasePresenter to RatingView so RatingPresenter works with that view type.
 */
package app.rating2

import app.presenter.BasePresenter

abstract class RatingPresenterBase : BasePresenter<RatingView>()
