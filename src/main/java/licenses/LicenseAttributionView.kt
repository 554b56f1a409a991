/*
 * Adds a license list display to the shared presenter view contract.
 */
package licenses

import app.presenter.PresenterView

interface LicenseAttributionView : PresenterView {
    fun showLicenses(data: LicenseAttributionViewModel)
}
