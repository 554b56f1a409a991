package app.di

import javax.inject.Scope

/**
 * One instance per application graph, like Singleton; AppComponent carries both scopes.
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
