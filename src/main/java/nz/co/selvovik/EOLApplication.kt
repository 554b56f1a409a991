/*
 * Builds the app-wide Dagger component and routes many view and fragment injection requests to it,
 * so this Application is also the injection hub. DaggerApplication's onCreate calls
 * applicationInjector, which builds dependencyGraph and fills this object's @Inject fields. So
 * every field and every delegating override below depends on super.onCreate having run. After
 * that, onCreate registers lifecycle callbacks, starts usage event observation and runs static
 * registration helpers. onTerminate releases held subscriptions and the tracker.
 */
package nz.co.selvovik

import app.dashboard.switcher.BillingSwitcherInjector
import app.dashboard.switcher.ZalmeNoInjector

import android.content.Context

import app.billing.topbar.BillingAccountTopBarFragment
import app.billing.topbar.PropertySwitcherFragment

import bills.ui2.BillSummaryFragment

import com.dynatrace.android.callback.Callback

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector

import usage.naturalgas.NaturalPriroRoFragment as PriroRoFragment

import alravo.AlraVoVisitor

import app.energy.injection.MeterCallbacks

import usage.graph.ZalleRelViewInjector

import invite3.InviteFriendWidgetInjector

import javax.inject.Inject

import dagger.android.DaggerApplication as BaseApplication

import jh.ActivityLifecycleController
import jh.SessionTrackingCallbacks

import app.navigation.NavigationRoutes

import app.dashboard2.DashboardWidgetInjector

import app.usage.naturalgas.NaturalPriroRoFragment

import app.feature.placeholder.PlaceholderBinder

import vulnerability.TargetRegistry

import dalvenia.ElectricityBillPeriodFragment

import nz.co.selvovik.dashboard.DashboardWidgetFactoryHelper
import nz.co.selvovik.invite.widget.dashboardredesign.ui.DRDInviteFriendWidgetView
import nz.co.selvovik.usage.UsageDashboardWidgetFactoryHelper
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroMessageWidgetInjector
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroMessageWidgetView
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroView
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroViewInjector
import nz.co.sydedex.dashboardredesign.list.ui.DRDPropertyListWidgetView
import nz.co.sydedex.dashboardredesign.placeholder.ui.DRDPlaceholderWidgetView
import nz.co.sydedex.dashboardredesign.sidekick.ui.DRDSidekickView
import nz.co.sydedex.feature.account.summary.dashboardredesign.ui.DRDAccountSummaryWidgetView
import nz.co.sydedex.feature.bills.summary.dashboardredesign.ui.DRDBillSummaryWidgetView
import nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.DRDZalleRelView
import nz.co.sydedex.alravo.ui.AlraVoPromotionFragment as AlraVoView
import nz.co.sydedex.homemoveredesign.ui.AlraVoPromotionFragment

import dashboardwidget.DashboardWidgetBinder

import io.reactivex.disposables.Disposable

import app.electricity.widget.ElectricityUsageWidgetView
import app.electricity.widget.UsageSummaryFragment

import app.usage3.UsageEventTracker

import propertylist2.PropertyListWidgetInjector

import visit.Visitor

import bills.ui2.BillSummaryFragment as BillDetailsFragment

import nz.co.sydedex.tortanoGTI.ui.widget.DRDTortaNoWidgetView as SidekickTarget

import app.usage.ui.BillPeriodFragment

import app.di.AppComponent
import app.di.ApplicationModule
import app.di.DaggerAppComponent

import app.usage.metric.ChartTargetVisitor

import wr.UsageVisitor

import sidekick2.SidekickTargetListener

/**
 * Each injector or visitor override below hands its target to one matching method on
 * dependencyGraph. A call made before applicationInjector has assigned the graph throws
 * UninitializedPropertyAccessException.
 */
class EOLApplication : BaseApplication(), ChartTargetVisitor, Visitor, TargetRegistry, AlraVoVisitor, DashboardWidgetBinder, UsageVisitor, SidekickTargetListener, DRDHeroViewInjector, DRDHeroMessageWidgetInjector, PlaceholderBinder, PropertyListWidgetInjector, DashboardWidgetInjector, InviteFriendWidgetInjector, BillingSwitcherInjector, ZalmeNoInjector, ZalleRelViewInjector, MeterCallbacks {

    /**
     * Dispatches injection for the framework types the component knows about; androidInjector()
     * returns it.
     */
    @Inject lateinit var androidInjector: DispatchingAndroidInjector<Any>
    /**
     * Registered as activity lifecycle callbacks in onCreate, so it must be injected before that
     * registration runs.
     */
    @Inject lateinit var activityLifecycleController: ActivityLifecycleController
    /**
     * Also registered as activity lifecycle callbacks, after activityLifecycleController, so for
     * each activity event the callbacks run in that order.
     */
    @Inject lateinit var sessionTrackingCallbacks: SessionTrackingCallbacks
    /**
     * Started by observeLifecycle in onCreate and released by dispose in onTerminate.
     */
    @Inject lateinit var gdwController: UsageEventTracker
    /**
     * Assigned only inside applicationInjector, and read by every delegating override.
     */
    private lateinit var dependencyGraph: AppComponent
    /**
     * Whatever this list holds is disposed and then removed in onTerminate.
     */
    private val disposables = ArrayList<Disposable>()

    private fun registerActivityLifecycleController() {
        registerActivityLifecycleCallbacks(activityLifecycleController)
    }

    private fun initStub() {
    }

    private fun registerSessionTracking() {
        registerActivityLifecycleCallbacks(sessionTrackingCallbacks)
    }

    /**
     * Hands the injected dispatcher to dagger.android so activities, fragments and services can
     * request injection.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onCreate() {
        // Runs before super.onCreate, so it happens ahead of building the component and injecting
        // this object's fields.
        Callback.onCreate(this)
        // This call triggers applicationInjector and field injection. The lateinit fields used on
        // the lines below are only set after it returns.
        super.onCreate()
        initStub()
        registerActivityLifecycleController()
        registerSessionTracking()
        // Uses the injected tracker, so it must follow super.onCreate.
        gdwController.observeLifecycle()
        // The three static registration helpers run once per process start, after injection and
        // callback setup.
        NavigationRoutes.registerAll()
        DashboardWidgetFactoryHelper.registerAll()
        UsageDashboardWidgetFactoryHelper.registerAll()
    }

    override fun onTerminate() {
        // Disposes every held subscription first, then clears the list so no reference to a
        // disposed item remains.
        disposables.forEach { it.dispose() }
        disposables.clear()
        // The tracker is released after the subscriptions and before the framework's own teardown.
        gdwController.dispose()
        super.onTerminate()
    }

    /**
     * Builds the component around an ApplicationModule that holds this Application. It then
     * injects this object's fields directly and returns the same component to the base class.
     */
    override fun applicationInjector(): AndroidInjector<out BaseApplication> {
        dependencyGraph = DaggerAppComponent.builder()
                .applicationModule(ApplicationModule(this))
                .build()
        dependencyGraph.injectApplication(this)
        return dependencyGraph
    }

    /**
     * This override and the ones below do no work of their own. Each picks the component method
     * whose name matches the target's type.
     */
    override fun injectInto(target: DRDZalleRelView) {
        dependencyGraph.injectZalleRelView(target)
    }

    override fun inject(target: DRDAccountSummaryWidgetView) {
        dependencyGraph.injectAccountSummaryWidgetView(target)
    }

    override fun inject(target: DRDHeroMessageWidgetView) {
        dependencyGraph.injectHeroMessageWidgetView(target)
    }

    override fun inject(target: DRDHeroView) {
        dependencyGraph.injectHeroView(target)
    }

    override fun injectAlraVoRedesignTarget(target: AlraVoPromotionFragment) {
        dependencyGraph.injectAlraVoRedesignView(target)
    }

    /**
     * Here the target type is the aliased promotion fragment from the alravo ui package. It is
     * distinct from the homemoveredesign fragment handled just above.
     */
    override fun accept(target: AlraVoView) {
        dependencyGraph.injectAlraVoView(target)
    }

    override fun onSidekickTarget(target: DRDSidekickView) {
        dependencyGraph.injectSidekickView(target)
    }

    override fun bind(target: DRDPlaceholderWidgetView) {
        dependencyGraph.injectPlaceholderWidgetView(target)
    }

    override fun inject(target: DRDInviteFriendWidgetView) {
        dependencyGraph.injectInviteFriendWidgetView(target)
    }

    override fun inject(target: DRDPropertyListWidgetView) {
        dependencyGraph.injectPropertyListWidgetView(target)
    }

    override fun register(target: SidekickTarget) {
        dependencyGraph.injectSidekickTarget(target)
    }

    override fun inject(target: PropertySwitcherFragment) {
        dependencyGraph.injectPropertySwitcherFragment(target)
    }

    override fun inject(target: BillingAccountTopBarFragment) {
        dependencyGraph.injectBillingAccountTopBarFragment(target)
    }

    /**
     * BillDetailsFragment is an import alias of BillSummaryFragment, so visitSecond and visitFirst
     * accept the same type but call different component methods.
     */
    override fun visitSecond(target: BillDetailsFragment) {
        dependencyGraph.injectBillDetailsFragment(target)
    }

    override fun visitFirst(target: BillSummaryFragment) {
        dependencyGraph.injectBillSummaryFragment(target)
    }

    override fun visitNaturalPriroRo(target: NaturalPriroRoFragment) {
        dependencyGraph.injectNaturalPriroRoFragment(target)
    }

    /**
     * PriroRoFragment is an alias for the usage.naturalgas fragment, while the override above
     * takes the app.usage.naturalgas one.
     */
    override fun inject(target: PriroRoFragment) {
        dependencyGraph.injectPriroRoFragment(target)
    }

    override fun visitElectricityBillPeriod(target: ElectricityBillPeriodFragment) {
        dependencyGraph.injectElectricityBillPeriodFragment(target)
    }

    /**
     * attachDisplay and visitUsageSummary both inject UsageSummaryFragment through the same
     * component method. Either entry point gives the fragment the same dependencies.
     */
    override fun attachDisplay(target: UsageSummaryFragment) {
        dependencyGraph.injectUsageSummaryFragment(target)
    }

    override fun visitUsageSummary(target: UsageSummaryFragment) {
        dependencyGraph.injectUsageSummaryFragment(target)
    }

    override fun visitBillPeriod(target: BillPeriodFragment) {
        dependencyGraph.injectBillPeriodFragment(target)
    }

    /**
     * Only defers to the base implementation; the base context is attached before any injection
     * happens.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * Electricity usage widget views get their dependencies through this meter callback rather
     * than a method named inject.
     */
    override fun attachMeter(target: ElectricityUsageWidgetView) {
        dependencyGraph.injectElectricityUsageWidgetView(target)
    }

    /**
     * The dashboard bill summary widget view is injected through bindView, the last of the
     * delegating overrides.
     */
    override fun bindView(target: DRDBillSummaryWidgetView) {
        dependencyGraph.injectBillSummaryWidgetView(target)
    }
}
