/*
 * Decides on attach whether to show the app rating prompt. It subscribes to
 * RatingRepository.rating, turns loading off on any outcome, then shows the rating, dismisses the
 * view or shows an error. onViewDetached does nothing.
 */
package app.rating2

import app.rating.RatingRepository
import app.ui.util.ModelResult
import errors.ApiError
import io.reactivex.Scheduler

class RatingPresenter(
    private val repository: RatingRepository,
    private val renderingScheduler: Scheduler
) : RatingPresenterBase() {

    override fun onViewAttached() {
        loadEligibility()
    }

    override fun onViewDetached() {
    }

    fun loadEligibility() {
        view?.showLoading(true)

        // A null-model result stands in when the repository emits nothing (the prompt was asked
        // within the last half year).
        var disposable = repository.rating
            .defaultIfEmpty(ModelResult(null))
            .observeOn(renderingScheduler)
            .subscribe(
                { modelResult ->
                    view?.showLoading(false)

                    // The null check comes first, so a result with no model dismisses the view
                    // even when it is not a success. Only an unsuccessful result that carries a
                    // model reaches showError.
                    when {
                        modelResult.model == null -> {
                            view?.dismiss()
                        }
                        modelResult.isSuccess -> {
                            // A successful model with isAppRatingEnabled false also dismisses
                            // instead of showing the prompt.
                            when (modelResult.model!!.isAppRatingEnabled) {
                                true -> view?.showRating(modelResult.model!!)
                                false -> view?.dismiss()
                            }
                        }
                        else -> {
                            view?.showError(modelResult.error)
                        }
                    }
                },
                {
                    // A stream error has no ModelResult error to show, so the generic
                    // EmptyStateMessage is used.
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                })

        addDisposable(disposable)
    }
}
