/*
 * Declares what the license screen asks of its presenter: reload the list and open a link.
 */
package licenses

import app.presenter.BasePresenter

abstract class LicenseAttributionPresenter : BasePresenter<LicenseAttributionView>() {
    abstract fun loadLicenses()
    abstract fun openLicenseUrl(url: String)
}
