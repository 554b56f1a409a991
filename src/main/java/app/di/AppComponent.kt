/*
 * Combines every module into one graph in which each binding key may appear only once, so two
 * modules that provide the same unqualified type fail at compile time. Dagger generates the
 * implementation of this interface, and the subcomponents declared in AndroidInjectorsModule
 * resolve their bindings from it. Each void method taking one argument is a members-injection
 * method: Dagger fills the @Inject fields and methods of the parameter's declared type and its
 * supertypes.
 */
package app.di

import app.billing.topbar.BillingAccountTopBarFragment
import app.billing.topbar.PropertySwitcherFragment
import app.electricity.widget.ElectricityUsageWidgetView
import app.electricity.widget.UsageSummaryFragment
import app.usage.naturalgas.NaturalPriroRoFragment
import app.usage.ui.BillPeriodFragment
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import dalvenia.ElectricityBillPeriodFragment
import javax.inject.Singleton
import nz.co.selvovik.EOLApplication
import nz.co.selvovik.invite.widget.dashboardredesign.ui.DRDInviteFriendWidgetView
import nz.co.sydedex.alravo.ui.AlraVoPromotionFragment
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroMessageWidgetView
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroView
import nz.co.sydedex.dashboardredesign.list.ui.DRDPropertyListWidgetView
import nz.co.sydedex.dashboardredesign.placeholder.ui.DRDPlaceholderWidgetView
import nz.co.sydedex.dashboardredesign.sidekick.ui.DRDSidekickView
import nz.co.sydedex.feature.account.summary.dashboardredesign.ui.DRDAccountSummaryWidgetView
import nz.co.sydedex.feature.bills.summary.dashboardredesign.ui.DRDBillSummaryWidgetView
import nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.DRDZalleRelView
import nz.co.sydedex.tortanoGTI.ui.widget.DRDTortaNoWidgetView

/**
 * The application's dependency graph. EOLApplication builds it with its ApplicationModule and
 * injects itself; dagger-android injects activities and fragments through AndroidInjectorsModule,
 * and the widgets and fragments that are not created by dagger-android reach their inject method
 * below through the injector interfaces EOLApplication implements.
 *
 * Both scopes the modules use sit on this one component: Singleton and AppScope.
 */
@Singleton
@AppScope
@Component(
    modules = [
        AndroidInjectionModule::class,
        AndroidSupportInjectionModule::class,
        AndroidInjectorsModule::class,
        ViewModelModule::class,
        CoreUseCaseModule::class,
        ApplicationModule::class,
        SchedulerModule::class,
        NetworkModule::class,
        LinkModule::class,
        AuthConfigModule::class,
        AuthenticationModule::class,
        B2CModule::class,
        LoginModule::class,
        NavigationModule::class,
        SystemStatusModule::class,
        AnalyticsModule::class,
        GdwModule::class,
        AccountCacheModule::class,
        AlraVoModule2::class,
        BillDownloadModule::class,
        BillsModule::class,
        DashboardModule::class,
        FeedbackModule::class,
        LicenseModule::class,
        LpgModule::class,
        NotificationsModule::class,
        PaymentsModule::class,
        ProductListModule::class,
        ProfileModule::class,
        ProfileModule2::class,
        RefundModule::class,
        RegistryModule::class,
        SimpleMeterReadingModule::class,
        UsageFeatureModule::class,
        WhatsNewModule::class,
        InviteModule::class,
        RatingModule::class,
        EligibilityModule::class,
    ]
)
/**
 * Extending AndroidInjector<EOLApplication> adds an inherited inject(EOLApplication) method
 * alongside the methods declared here.
 */
interface AppComponent : AndroidInjector<EOLApplication> {
    fun injectApplication(application: EOLApplication)

    fun injectZalleRelView(view: DRDZalleRelView)
    fun injectAccountSummaryWidgetView(view: DRDAccountSummaryWidgetView)
    fun injectHeroMessageWidgetView(view: DRDHeroMessageWidgetView)
    fun injectHeroView(view: DRDHeroView)
    /**
     * Two classes named AlraVoPromotionFragment exist, one in the redesign package and one in
     * alravo.ui. The parameter's full type decides which one's members are injected, and each
     * caller must reach the method that matches its class.
     */
    fun injectAlraVoRedesignView(fragment: nz.co.sydedex.homemoveredesign.ui.AlraVoPromotionFragment)
    fun injectAlraVoView(fragment: AlraVoPromotionFragment)
    fun injectSidekickView(view: DRDSidekickView)
    fun injectPlaceholderWidgetView(view: DRDPlaceholderWidgetView)
    fun injectInviteFriendWidgetView(view: DRDInviteFriendWidgetView)
    fun injectPropertyListWidgetView(view: DRDPropertyListWidgetView)
    /**
     * Method names mean nothing to Dagger. This method injects DRDTortaNoWidgetView because of its
     * parameter type.
     */
    fun injectSidekickTarget(view: DRDTortaNoWidgetView)
    fun injectPropertySwitcherFragment(fragment: PropertySwitcherFragment)
    fun injectBillingAccountTopBarFragment(fragment: BillingAccountTopBarFragment)
    fun injectBillDetailsFragment(fragment: bills.ui2.BillSummaryFragment)
    fun injectBillSummaryFragment(fragment: bills.ui2.BillSummaryFragment)
    /**
     * app.usage.naturalgas.NaturalPriroRoFragment and usage.naturalgas.NaturalPriroRoFragment are
     * distinct types. Both also differ from the smart NaturalPriroRoFragment registered in
     * AndroidInjectorsModule, so each needs its own path to injection.
     */
    fun injectNaturalPriroRoFragment(fragment: NaturalPriroRoFragment)
    fun injectPriroRoFragment(fragment: usage.naturalgas.NaturalPriroRoFragment)
    fun injectElectricityBillPeriodFragment(fragment: ElectricityBillPeriodFragment)
    fun injectUsageSummaryFragment(fragment: UsageSummaryFragment)
    fun injectBillPeriodFragment(fragment: BillPeriodFragment)
    fun injectElectricityUsageWidgetView(view: ElectricityUsageWidgetView)
    fun injectBillSummaryWidgetView(view: DRDBillSummaryWidgetView)
}
