package app.presenter

import errors.ApiError

/**
 * Base contract a view needs for use with BasePresenter.
 */
interface PresenterView {

    /**
     * Manages progress bar visibility. You can hide and show all heavy attachments like images here.
     */
    fun showLoading(loading: Boolean)

    /**
     * Handles errors.
     */
    fun showError(error: ApiError?)
}
