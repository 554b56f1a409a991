package app.presenter

import errors.ApiError

/**
 * Reload state and errors kept apart from the initial loading ones.
 */
interface ReloadingView : PresenterView {

    /**
     * Shows or hides the reloading state.
     */
    fun showReloading(reloading: Boolean)

    /**
     * Displays a reload error to a user.
     */
    fun showReloadError(error: ApiError?)
}
