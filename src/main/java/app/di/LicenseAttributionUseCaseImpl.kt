/*
 * Adapts a LicenseLoader to the LicenseRepository interface by passing getLicenses straight
 * through, so the results, errors and threading are all the loader's.
 */
package app.di

import app.licenses.model.LicenseAttribution
import app.ui.util.ModelResult
import licensing.LicenseLoader
import licensing.LicenseRepository

class LicenseAttributionUseCaseImpl(
        private val assetGetLicenseAttributionsAgent: LicenseLoader
) : LicenseRepository {

    override fun getLicenses(): io.reactivex.Observable<ModelResult<List<LicenseAttribution>>> {
        return assetGetLicenseAttributionsAgent.getLicenses()
    }
}
