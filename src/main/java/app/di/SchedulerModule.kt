package app.di

import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The qualified schedulers; the unqualified Scheduler (io) comes from NetworkModule.
 */
@Module
class SchedulerModule {
    @Provides
    @RenderingScheduler
    fun provideRenderingScheduler(): Scheduler = AndroidSchedulers.mainThread()

    @Provides
    @ComputationScheduler
    fun provideComputationScheduler(): Scheduler = Schedulers.computation()
}
