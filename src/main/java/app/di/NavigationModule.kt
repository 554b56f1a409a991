/*
 * Exposes one NavigationController under many navigator, listener and view interfaces, so every
 * screen asking for any of them talks to the same controller. The controller is a singleton built
 * from the module's ActivityTracker, a WebAppLauncher, an LPG history flag source and the
 * rendering Scheduler. The WebAppLauncher needs a WebAppUrlAuthenticator, which wraps the
 * GenesisAuthenticationProvider, so building the controller also pulls in the authentication
 * graph. Several imports are aliased, and Dagger keys those bindings on the real type, not on the
 * alias.
 */
package app.di

import dagger.Module
import dagger.Provides

import app.activity.ActivityTracker
import app.activity.WebLinkHandler
import app.billsummary.presenter.BillSummaryNavigator
import app.bills.usage.UsageView
import app.common.callback.ActionCallback
import app.deeplink.DeepLinkNavigator
import app.dashboard.HomeNavigator
import app.dialog.DialogDismissListener
import app.dialog.MessageDisplay
import app.invite.InviteFriendsNavigator
import app.licenses.ui.LicensesNavigator
import app.maintenance.MaintenanceNavigator
import app.menu.MenuListener as FeatureNavigator
import app.navigation.NavigationController
import app.paymentoptions.PaymentOptionsNavigator
import app.sidekick.ui.SidekickNavigator
import app.usage.contract.UsageViewContract
import app.usage.dashboard.UsageDashboardNavigator
import app.web.WebLinkListener
import app.webapp.WebAppLauncher
import app.webapp.WebAppLauncherImpl
import app.webapp.WebAppUrlAuthenticator
import app.webapp.WebAppUrlAuthenticatorImpl
import callback.DismissListener
import app.dashboard5.DashboardListener
import feedback.FeedbackNavigator
import fragment.pages.FragmentPager
import app.help.HelpListener as GuideNavigator
import app.launch.LaunchNavigator as JourneyNavigator
import licenses.LicenseAttributionNavigator
import app.activity.ActivityNavigator
import lpg.feature.LpgHistoryFlagSource
import app.notifications.NotificationSettingsListener as NotificationNavigator
import payment.PaymentNavigator
import app.payment.PaymentNavigator as PaymentFlowNavigator
import powerusage.PowerUsageNavigator
import app.powerusage.PowerUsageRefreshable
import app.profile.ProfileMenuNavigator
import app.refresh.Refreshable
import app.reload.ReloadListener as ReloadNavigator
import app.overview.DashboardNavigator as SummaryNavigator
import usage2.UsagePeriodListener
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

@Module
class NavigationModule {

    /**
     * Created once per module instance and shared two ways. getCurrentActivityProvider returns it,
     * and it is also passed straight into WebAppLauncherImpl, so both see the same tracker even
     * though neither provider is scoped.
     */
    private val currentActivityProvider = ActivityTracker()

    /**
     * ActivityNavigator calls reach the same controller that handles navigation, so its lifecycle and
     * routing are always driven through one object.
     */
    @Provides
    fun provideLifecycle(navigationController: NavigationController): ActivityNavigator = navigationController

    @Provides
    fun provideRefreshable(navigationController: NavigationController): Refreshable = navigationController

    /**
     * This Refreshable is a different type from app.refresh.Refreshable above. Both are bound to the
     * same controller, so either one refreshes it.
     */
    @Provides
    fun provideArchRefreshable(navigationController: NavigationController): app.callback.Refreshable = navigationController

    @Provides
    @javax.inject.Singleton
    fun createNavigationController(currentActivityProvider: ActivityTracker,
                                   webPageLauncher: WebAppLauncher,
                                   lpgHistoryRepository: LpgHistoryFlagSource,
                                   @RenderingScheduler renderingScheduler: io.reactivex.Scheduler
    ): NavigationController = NavigationController(currentActivityProvider,
            webPageLauncher,
            lpgHistoryRepository,
            renderingScheduler)

    /**
     * Each of these returns the controller itself, which compiles only while NavigationController
     * implements the returned type. Dropping an interface from that class breaks the graph at
     * compile time.
     */
    @Provides
    fun provideMaintenanceNavigator(navigationController: NavigationController): MaintenanceNavigator = navigationController

    @Provides
    fun providePaymentOptionsNavigator(navigationController: NavigationController): PaymentOptionsNavigator = navigationController

    @Provides
    fun providePaymentNavigator(navigationController: NavigationController): PaymentNavigator = navigationController

    /**
     * PaymentFlowNavigator is the aliased app.payment.PaymentNavigator, a separate type from the
     * payment.PaymentNavigator bound just above; both reach the same controller.
     */
    @Provides
    fun providePaymentFlowNavigator(navigationController: NavigationController): PaymentFlowNavigator = navigationController

    /**
     * SummaryNavigator is app.overview.DashboardNavigator under an import alias.
     */
    @Provides
    fun provideSummaryNavigator(navigationController: NavigationController): SummaryNavigator = navigationController

    @Provides
    fun provideProfileMenuNavigator(navigationController: NavigationController): ProfileMenuNavigator = navigationController

    @Provides
    fun provideDashboardListener(navigationController: NavigationController): DashboardListener = navigationController

    @Provides
    fun provideLicensesNavigator(navigationController: NavigationController): LicensesNavigator = navigationController

    @Provides
    fun provideWebLinkHandler(navigationController: NavigationController): WebLinkHandler = navigationController

    @Provides
    fun provideUsageDashboardNavigator(navigationController: NavigationController): UsageDashboardNavigator = navigationController

    /**
     * Unlike the bindings around it, this one is not the controller: it builds a
     * WebAppUrlAuthenticatorImpl around the authentication provider for use by the web app
     * launcher.
     */
    @Provides
    fun provideWebAppUrlAuthenticator(authenticationProvider: GenesisAuthenticationProvider): WebAppUrlAuthenticator =
            WebAppUrlAuthenticatorImpl(authenticationProvider)

    /**
     * Uses the module field rather than an injected ActivityTracker; the two are the same object
     * only because getCurrentActivityProvider returns that same field.
     */
    @Provides
    fun provideWebPageLauncher(webAppUrlAuthenticator: WebAppUrlAuthenticator): WebAppLauncher =
            WebAppLauncherImpl(webAppUrlAuthenticator, currentActivityProvider)

    /**
     * JourneyNavigator is app.launch.LaunchNavigator under an import alias.
     */
    @Provides
    fun provideJourneyNavigator(navigationController: NavigationController): JourneyNavigator = navigationController

    /**
     * UsageViewContract and UsageView below are distinct types, and both are served by the
     * controller.
     */
    @Provides
    fun provideUsageViewContract(navigationController: NavigationController): UsageViewContract = navigationController

    @Provides
    fun provideBillSummaryNavigator(navigationController: NavigationController): BillSummaryNavigator = navigationController

    @Provides
    fun provideDialogDismissListener(navigationController: NavigationController): DialogDismissListener = navigationController

    @Provides
    fun provideUsageView(navigationController: NavigationController): UsageView = navigationController

    /**
     * No declared return type, so Dagger keys this binding on the inferred ActivityTracker. It is
     * the tracker binding that createNavigationController and AuthenticationModule's navigator
     * receive.
     */
    @Provides
    fun getCurrentActivityProvider() = currentActivityProvider

    @Provides
    fun provideFragmentPager(navigationController: NavigationController): FragmentPager = navigationController

    @Provides
    fun provideSidekickNavigator(navigationController: NavigationController): SidekickNavigator = navigationController

    @Provides
    fun provideWebLinkListener(navigationController: NavigationController): WebLinkListener = navigationController

    @Provides
    fun provideDismissListener(navigationController: NavigationController): DismissListener = navigationController

    @Provides
    fun provideDeepLinkNavigator(navigationController: NavigationController): DeepLinkNavigator = navigationController

    @Provides
    fun providePowerUsageNavigator(navigationController: NavigationController): PowerUsageNavigator = navigationController

    @Provides
    fun provideActionCallback(navigationController: NavigationController): ActionCallback = navigationController

    /**
     * ReloadNavigator is the aliased app.reload.ReloadListener.
     */
    @Provides
    fun provideReloadNavigator(navigationController: NavigationController): ReloadNavigator = navigationController

    @Provides
    fun provideUsagePeriodListener(navigationController: NavigationController): UsagePeriodListener = navigationController

    /**
     * PowerUsageRefreshable is another refresh type alongside the two Refreshable bindings near
     * the top; all three reach the same controller.
     */
    @Provides
    fun providePowerUsageRefreshable(navigationController: NavigationController): PowerUsageRefreshable = navigationController

    @Provides
    fun provideFeedbackNavigator(navigationController: NavigationController): FeedbackNavigator = navigationController

    /**
     * This is the hero's DashboardListener, a different type from app.dashboard5.DashboardListener,
     * but it is backed by the same controller.
     */
    @Provides
    fun provideMessagingDashboardListener(navigationController: NavigationController): dashboard.DashboardListener = navigationController

    @Provides
    fun provideHomeNavigator(navigationController: NavigationController): HomeNavigator = navigationController

    @Provides
    fun provideMessageDisplay(navigationController: NavigationController): MessageDisplay = navigationController

    @Provides
    fun provideInviteFriendsNavigator(navigationController: NavigationController): InviteFriendsNavigator = navigationController

    /**
     * GuideNavigator is the aliased app.help.HelpListener.
     */
    @Provides
    fun provideGuideNavigator(navigationController: NavigationController): GuideNavigator = navigationController

    @Provides
    fun provideVulnerabilityNavigator(navigationController: NavigationController): vulnerability.VulnerabilityNavigator = navigationController

    /**
     * The controller also stands in for vulnerability.VulnerabilityQuestionnaireView, a view type,
     * not a navigator.
     */
    @Provides
    fun provideQuestionnaireNavigator(navigationController: NavigationController): vulnerability.VulnerabilityQuestionnaireView = navigationController

    @Provides
    fun provideLicenseAttributionNavigator(navigationController: NavigationController): LicenseAttributionNavigator = navigationController

    /**
     * FeatureNavigator is the aliased app.menu.MenuListener.
     */
    @Provides
    fun provideFeatureNavigator(navigationController: NavigationController): FeatureNavigator = navigationController

    /**
     * NotificationNavigator is the aliased app.notifications.NotificationSettingsListener, backed
     * by the same singleton controller as every other navigation binding here.
     */
    @Provides
    fun provideNotificationNavigator(navigationController: NavigationController): NotificationNavigator = navigationController

}
