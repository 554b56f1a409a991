/*
 * Binds the two onboarding presenters. UpdateFlagApi feeds UpdateFlagRepositoryImpl, which
 * AlviRixPresenterImpl receives together with the computation and main-thread schedulers from
 * SchedulerModule.
 */
package app.di

import alvirix.AlviRixPresenter
import alvirix.AlviRixPresenterImpl
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import updateflag.UpdateFlagApi
import updateflag.UpdateFlagRepository
import updateflag.UpdateFlagRepositoryImpl

/**
 * The onboarding slides (AlviRix) and the update flag they set when the user has seen them.
 */
@Module
class CoreUseCaseModule {

    @Provides
    fun provideUpdateFlagRepository(updateFlagApi: UpdateFlagApi): UpdateFlagRepository =
        UpdateFlagRepositoryImpl(updateFlagApi)

    /**
     * app.setters.AlviRixPresenter is a separate type from alvirix.AlviRixPresenter. This
     * presenter is built with no dependencies.
     */
    @Provides
    fun provideAlviRixFragmentPresenter(): app.setters.AlviRixPresenter = app.setters.AlviRixFragmentPresenter()

    @Provides
    fun provideAccountSiteRepository(
        @ComputationScheduler computationScheduler: Scheduler,
        @RenderingScheduler renderingScheduler: Scheduler,
        updateFlagRepository: UpdateFlagRepository
    ): AlviRixPresenter = AlviRixPresenterImpl(computationScheduler, renderingScheduler, updateFlagRepository)
}
