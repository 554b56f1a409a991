/*
 * Builds the magic-link login path. GenesisAuthenticationProvider feeds the MagicLinkHandler, and
 * the presenter combines that handler with the activity navigator, an authentication provider and
 * the rendering scheduler. Text lookups come from Android resources through ResourceTextSource.
 * Each binding here is unscoped, so each injection creates new objects.
 */
package app.di

import android.content.Context
import app.magiclink.MagicLinkPresenter
import app.magiclink.MagicLinkPresenterImpl
import app.text.TextSource
import dagger.Module
import dagger.Provides
import app.activity.ActivityNavigator
import login.magiclink.MagicLinkHandler
import login.magiclink.GenesisMagicLinkHandler as MagicLinkHandlerImpl
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import resources.ResourceTextSource

@Module
class LoginModule {

    @Provides
    fun provideLoginWithMagicLinkUseCase(authenticationProvider: GenesisAuthenticationProvider): MagicLinkHandler {
        return MagicLinkHandlerImpl(
            authenticationProvider
        )
    }

    @Provides
    fun provideLoginWithMagicLinkPresenter(
        navigator: ActivityNavigator,
        loginWithMagicLinkUseCase: MagicLinkHandler,
        authenticationProvider: GenesisAuthenticationProvider,
        @RenderingScheduler renderingScheduler: Scheduler
    ): MagicLinkPresenter {
        // The constructor takes the use case before the navigator, the reverse of the parameter
        // list. Their types differ, so a swap would not compile.
        return MagicLinkPresenterImpl(
            loginWithMagicLinkUseCase,
            navigator,
            authenticationProvider,
            renderingScheduler
        )
    }

    @Provides
    fun provideLoginRepository(context: Context): TextSource {
        return ResourceTextSource(context)
    }

}
