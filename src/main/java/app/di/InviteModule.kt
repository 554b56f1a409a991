/*
 * Provides two separate invite flows. The invite-friends screen runs from InviteFriendsApi through
 * InviteApiDataSource and InviteFriendsRepositoryImpl to InviteFriendsPresenter. The dashboard
 * widget runs from ApiService and ApiCache through InviteFriendWidgetRepository to
 * InviteFriendPresenter. Nothing here is scoped, so each presenter gets new repositories and data
 * sources.
 */
package app.di

import analytics.AnalyticsLogger
import app.apicache.ApiCache
import app.core.network.ApiService
import app.dashboard.invitefriend.BaseInviteFriendPresenter
import app.dashboard.invitefriend.InviteFriendPresenter
import app.invite.InviteFriendsNavigator
import app.invite.InviteFriendsPresenter
import app.invite.InviteFriendsPresenterBase
import dagger.Module
import dagger.Provides
import invite.InviteApiDataSource
import invite.InviteFriendsApi
import invite.InviteFriendsRepository
import invite.InviteFriendsRepositoryImpl
import invite.InviteRemoteDataSource
import invite2.InviteFriendWidgetRepository
import invite2.InviteFriendWidgetSource
import io.reactivex.Scheduler
import app.navigation.NavigationController
import navigation.Navigator
import retrofit2.Retrofit

@Module
class InviteModule {

    /**
     * Uses the graph's unqualified Retrofit, the same one EligibilityModule and RatingModule
     * create their APIs from, not B2CModule's sign-in client.
     */
    @Provides
    fun provideInviteFriendsApi(retrofit: Retrofit): InviteFriendsApi = retrofit.create(InviteFriendsApi::class.java)

    @Provides
    fun provideInviteRemoteDataSource(inviteApi: InviteFriendsApi): InviteRemoteDataSource = InviteApiDataSource(inviteApi)

    @Provides
    fun provideInviteRepositoryImpl(inviteRemoteDataSource: InviteRemoteDataSource): InviteFriendsRepository =
        InviteFriendsRepositoryImpl(inviteRemoteDataSource)

    /**
     * Unlike the widget presenter below, the screen presenter gets only the rendering scheduler
     * and also logs through AnalyticsLogger.
     */
    @Provides
    fun provideInviteFriendsPresenter(
        repository: InviteFriendsRepository,
        navigator: InviteFriendsNavigator,
        @RenderingScheduler renderingScheduler: Scheduler,
        analyticsLogger: AnalyticsLogger
    ): InviteFriendsPresenterBase = InviteFriendsPresenter(repository, navigator, renderingScheduler, analyticsLogger)

    @Provides
    fun provideInviteFriendWidgetSource(api: ApiService, apiMultiItemCache: ApiCache): InviteFriendWidgetSource =
        InviteFriendWidgetRepository(api, apiMultiItemCache)

    /** The invite-friend widget's navigator. */
    @Provides
    fun provideInviteFriendWidgetNavigator(navigationController: NavigationController): Navigator = navigationController

    /**
     * The Navigator it receives is the NavigationController bound just above, which is the graph's
     * only unqualified Navigator; a second such binding in any module would clash with it.
     */
    @Provides
    fun provideInviteFriendPresenter(
        repository: InviteFriendWidgetSource,
        navigator: Navigator,
        @ComputationScheduler computationScheduler: Scheduler,
        @RenderingScheduler renderingScheduler: Scheduler
    ): BaseInviteFriendPresenter = InviteFriendPresenter(repository, navigator, computationScheduler, renderingScheduler)
}
