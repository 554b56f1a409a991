package app.di

import app.network.ClientProvider
import app.network.TimeoutClientProvider

class LinkModule {

    /**
     * Every call builds a new TimeoutClientProvider, and nothing is cached here.
     */
    fun provideLinkHandler(): ClientProvider {
        return TimeoutClientProvider()
    }

}
