/*
 * Declares members-injection entry points for the dashboard-redesign views and fragments, on top
 * of AndroidInjector for the application class. Each inject method takes an instance that was
 * created outside Dagger and fills in its injectable members from this component's graph. The
 * nested Builder takes an ApplicationModule and returns the component. Several methods take
 * look-alike types from different packages, told apart by import alias or fully qualified names.
 */
package app.di

import app.billing.topbar.BillingAccountTopBarFragment
import app.billing.topbar.PropertySwitcherFragment
import app.electricity.widget.ElectricityUsageWidgetView
import app.electricity.widget.UsageSummaryFragment
import app.usage.ui.BillPeriodFragment
import bills.ui2.BillSummaryFragment
import dagger.android.AndroidInjector
import app.usage.naturalgas.NaturalPriroRoFragment
import nz.co.selvovik.EOLApplication
import nz.co.selvovik.invite.widget.dashboardredesign.ui.DRDInviteFriendWidgetView
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroMessageWidgetView
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroView
import nz.co.sydedex.dashboardredesign.list.ui.DRDPropertyListWidgetView
import nz.co.sydedex.dashboardredesign.placeholder.ui.DRDPlaceholderWidgetView
import nz.co.sydedex.dashboardredesign.sidekick.ui.DRDSidekickView
import nz.co.sydedex.feature.account.summary.dashboardredesign.ui.DRDAccountSummaryWidgetView
import nz.co.sydedex.feature.bills.summary.dashboardredesign.ui.DRDBillSummaryWidgetView
import nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.DRDZalleRelView
import nz.co.sydedex.alravo.ui.AlraVoPromotionFragment
import nz.co.sydedex.tortanoGTI.ui.widget.DRDTortaNoWidgetView as CircledImageWidgetView

/**
 * Each inject method needs a distinct name. A member-injection method is chosen by its parameter
 * type, and same-named overloads with classes that share a simple name would be hard to tell
 * apart.
 */
internal interface DrdComponent : AndroidInjector<EOLApplication> {
    fun injectSidekickView(sidekickView: DRDSidekickView)
    fun injectDashboardWidgetOne(usageSummaryFragment: UsageSummaryFragment)
    fun injectDashboardWidgetTwo(billSummaryFragment: BillSummaryFragment)
    /**
     * Fully qualified because dalvenia.ElectricityBillPeriodFragment is a different class from the
     * imported BillPeriodFragment taken by injectDashboardWidgetEleven.
     */
    fun injectDashboardWidgetThree(electricityBillPeriodFragment: dalvenia.ElectricityBillPeriodFragment)
    fun injectHeroMessageWidgetView(heroMessageWidgetView: DRDHeroMessageWidgetView)
    fun injectDashboardWidgetFour(naturalPriroRoFragment: NaturalPriroRoFragment)
    /**
     * A different class from the imported app.usage.naturalgas.NaturalPriroRoFragment in
     * injectDashboardWidgetFour. The qualified name keeps the two apart, and the distinct method
     * names avoid overload clashes.
     */
    fun injectDashboardWidgetFive(naturalPriroRoFragment: usage.naturalgas.NaturalPriroRoFragment)
    fun injectInviteFriendWidgetView(inviteFriendWidgetView: DRDInviteFriendWidgetView)
    fun injectDashboardWidgetSix(propertySwitcherFragment: PropertySwitcherFragment)
    fun injectPropertyListWidgetView(propertyListWidgetView: DRDPropertyListWidgetView)
    /**
     * CircledImageWidgetView is an import alias for DRDTortaNoWidgetView, so this method injects
     * that class.
     */
    fun injectDashboardWidgetSeven(circledImageWidgetView: CircledImageWidgetView)

    /**
     * Injection point for [DRDZalleRelView], Widget for DRD
     */
    fun injectZalleRelView(zalleRelView: DRDZalleRelView)

    /**
     * Injection point for [AlraVoPromotionFragment], Widget for DRD
     */
    fun injectAlraVoView(fragment: AlraVoPromotionFragment)

    /**
     * Injection point for [nz.co.sydedex.homemoveredesign.ui.AlraVoPromotionFragment], Widget for DRD
     */
    fun injectAlraVoRedesignView(fragment: nz.co.sydedex.homemoveredesign.ui.AlraVoPromotionFragment)

    fun injectPlaceholderWidgetView(placeholderWidgetView: DRDPlaceholderWidgetView)
    /**
     * Takes a View rather than a Fragment. Member injection works the same for any class with
     * injectable members.
     */
    fun injectDashboardWidgetEight(electricityUsageWidgetView: ElectricityUsageWidgetView)
    /**
     * The same class as in injectDashboardWidgetTwo.
     */
    fun injectDashboardWidgetNine(billSummaryFragment: bills.ui2.BillSummaryFragment)
    fun injectAccountSummaryWidgetView(accountSummaryWidgetView: DRDAccountSummaryWidgetView)
    fun injectBillSummaryWidgetView(billSummaryWidgetView: DRDBillSummaryWidgetView)
    fun injectHeroView(heroView: DRDHeroView)
    fun injectDashboardWidgetTen(billingAccountTopBarFragment: BillingAccountTopBarFragment)
    /**
     * The parameter is named electricityBillPeriodFragment, but its type is
     * app.usage.ui.BillPeriodFragment, not the dalvenia class in injectDashboardWidgetThree.
     */
    fun injectDashboardWidgetEleven(electricityBillPeriodFragment: BillPeriodFragment)

    /**
     * androidModule supplies the ApplicationModule instance for the graph, and build returns the
     * finished component.
     */
    interface Builder {
        fun androidModule(androidModule: ApplicationModule): Builder
        fun build(): DrdComponent
    }
}
