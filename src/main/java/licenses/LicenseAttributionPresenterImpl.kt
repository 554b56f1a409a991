/*
 * Loads license attributions from the repository when the view attaches or when asked, and renders
 * them on the rendering scheduler. A successful result is grouped by license into a view model. A
 * failed result shows its own error, while a stream error shows a generic empty-state message.
 */
package licenses

import errors.ApiError
import licensing.LicenseRepository
import io.reactivex.Scheduler

class LicenseAttributionPresenterImpl(
    private val getLicenseAttributionUseCase: LicenseRepository,
    private val licenseAttributionNavigator: LicenseAttributionNavigator,
    private val renderingScheduler: Scheduler,
) : LicenseAttributionPresenter() {

    override fun onViewAttached() {
        subscribeToLicenses()
    }

    override fun loadLicenses() {
        subscribeToLicenses()
    }

    private fun subscribeToLicenses() {
        // Each load starts with loading shown and any earlier error cleared.
        view?.showLoading(true)
        view?.showError(null)

        // The view is read again in each callback, so nothing is drawn once it is detached.
        val disposable = getLicenseAttributionUseCase.getLicenses()
            .observeOn(renderingScheduler)
            .subscribe({ result ->
                view?.showLoading(false)
                if (result.isSuccess) {
                    view?.showLicenses(
                        LicenseAttributionViewModel(
                            title = "Open source licenses",
                            librariesByLicense = result.model!!.groupLibrariesByLicense(),
                        ),
                    )
                } else {
                    view?.showError(result.error)
                }
            }, {
                view?.showLoading(false)
                view?.showError(ApiError.EmptyStateMessage)
            })

        // Registered so the base presenter can dispose it. Each call adds one more subscription.
        addDisposable(disposable)
    }

    override fun openLicenseUrl(url: String) {
        // Blank or whitespace-only URLs are ignored.
        if (url.isNotBlank()) {
            licenseAttributionNavigator.openUrl(url)
        }
    }
}
