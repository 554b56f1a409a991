package app.di

import android.content.Context
import licenses.LicenseAttributionNavigator
import licenses.LicenseAttributionPresenter
import licenses.LicenseAttributionPresenterImpl
import licensing.LicenseLoader
import licensing.LicenseRepository

class LicenseModule {

    /**
     * Each call creates a new loader bound to the given context.
     */
    fun provideAssetLicenseAgent(context: Context): LicenseLoader =
            LicenseLoader(context)

    /**
     * The wrapper forwards getLicenses unchanged, so results and errors come straight from the
     * loader.
     */
    fun provideLicenseAttributionUseCase(assetGetLicenseAttributionsAgent: LicenseLoader): LicenseRepository =
            LicenseAttributionUseCaseImpl(assetGetLicenseAttributionsAgent)

    /**
     * The presenter receives the navigator and nb.q_2 from the graph, so its navigation goes
     * wherever that navigator points.
     */
    fun createLicenseAttributionController(getLicenseAttributionUseCase: LicenseRepository,
                                           licenseAttributionNavigator: LicenseAttributionNavigator,
                                           renderingScheduler: nb.q_2
    ): LicenseAttributionPresenter =
            LicenseAttributionPresenterImpl(getLicenseAttributionUseCase,
                    licenseAttributionNavigator,
                    renderingScheduler)
}
