/*
 * Wires the licence attribution screen: a LicenseLoader built from the Context feeds
 * LicenseAttributionUseCaseImpl, which the presenter reads as its LicenseRepository. No binding is
 * scoped, so each presenter request builds a fresh loader and repository.
 */
package app.di

import dagger.Module
import dagger.Provides

import android.content.Context
import licenses.LicenseAttributionNavigator
import licenses.LicenseAttributionPresenter
import licenses.LicenseAttributionPresenterImpl
import licensing.LicenseLoader
import licensing.LicenseRepository

@Module
class LicenseModule {

    /**
     * Constructed directly, with no scope, so each dependant gets its own loader.
     */
    @Provides
    fun provideAssetLicenseAgent(context: Context): LicenseLoader =
            LicenseLoader(context)

    /**
     * Binding the adapter lets the presenter depend on the LicenseRepository interface rather than
     * on the loader class.
     */
    @Provides
    fun provideLicenseAttributionUseCase(assetGetLicenseAttributionsAgent: LicenseLoader): LicenseRepository =
            LicenseAttributionUseCaseImpl(assetGetLicenseAttributionsAgent)

    /**
     * The presenter receives the navigator and io.reactivex.Scheduler from the graph, so its navigation goes
     * wherever that navigator points.
     */
    @Provides
    fun createLicenseAttributionController(getLicenseAttributionUseCase: LicenseRepository,
                                           licenseAttributionNavigator: LicenseAttributionNavigator,
                                           @RenderingScheduler renderingScheduler: io.reactivex.Scheduler
    ): LicenseAttributionPresenter =
            LicenseAttributionPresenterImpl(getLicenseAttributionUseCase,
                    licenseAttributionNavigator,
                    renderingScheduler)
}
