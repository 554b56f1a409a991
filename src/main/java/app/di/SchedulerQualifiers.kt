package app.di

import javax.inject.Qualifier

/** The scheduler that results are observed on to touch views: Android's main thread. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class RenderingScheduler

/** The scheduler for CPU-bound work such as shaping chart and dashboard data. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ComputationScheduler
