/*
 * Binds ClientProvider to a new TimeoutClientProvider on every request, since the binding has no
 * scope.
 */
package app.di

import dagger.Module
import dagger.Provides

import app.network.ClientProvider
import app.network.TimeoutClientProvider

@Module
class LinkModule {

    @Provides
    fun provideLinkHandler(): ClientProvider {
        return TimeoutClientProvider()
    }

}
