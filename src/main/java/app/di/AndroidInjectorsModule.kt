/*
 * Turns each abstract method into a dagger-android subcomponent of AppComponent and registers its
 * factory under the method's return type, which is the class the dispatcher looks up when a screen
 * asks to be injected. None of these subcomponents lists modules of its own, so every binding a
 * screen asks for must come from the modules installed on AppComponent. Method names and their
 * grouping into sections are for reading only. Dagger keys each entry by the fully qualified
 * return type, and the order of lines has no effect.
 */
package app.di

import dagger.Module
import dagger.android.ContributesAndroidInjector
import maintenance.ui.MaintenanceFragment
import nz.co.brarora.appcommons.ui.alvirix.AlviRixActivity
import nz.co.selvovik.invite.view.InviteFriendsActivity
import nz.co.selvovik.propertydashboard.ui.PropertyDashboardActivity
import nz.co.selvovik.splash.SplashActivity
import nz.co.sydedex.alravo.brimetix.ui.AddressActivity
import nz.co.sydedex.alravo.ui.AlraVoActivity
import nz.co.sydedex.feature.account.profile.account.ui.AccountDetailsActivity
import nz.co.sydedex.feature.bills.currentbill.detail.BillPeriodUsageActivity
import nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsActivity
import nz.co.sydedex.feature.bills.summary.refund.ui.RequestRefundActivity
import nz.co.sydedex.genesis.feature.login.b2c.ui.B2CActivity
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.MagicLinkHandlerActivity
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.MagicLinkHandlerController
import nz.co.sydedex.genesis.feature.usage.electricity.basic.ui.ElectricityBasicMeterUsageActivity
import nz.co.sydedex.genesis.feature.usage.electricity.smart.ui.ElectricityUsageActivity
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.ui.NaturalPriroRoActivity
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.ui.AdvanceNaturalPriroRoActivity
import nz.co.sydedex.genesis.feature.usage.submitmeterread.ui.SubmitMeterReadActivity

/**
 * The injectors that dagger-android's dispatcher hands out. base.BaseActivity and base.BaseFragment
 * inject every subclass when it is created, so each activity and fragment that derives from them
 * needs an entry here, with or without @Inject fields of its own: a missing one fails at start with
 * "No injector factory bound". Add an entry when a screen joins the build and every one of its
 * @Inject fields has a binding.
 */
@Module
internal abstract class AndroidInjectorsModule {
    // The start: splash, sign-in and magic link.
    @ContributesAndroidInjector abstract fun splashActivity(): SplashActivity
    /**
     * The dispatcher looks up the exact runtime class of the instance, so a subclass of a listed
     * screen is not covered by its parent's entry and needs a line of its own.
     */
    @ContributesAndroidInjector abstract fun b2cActivity(): B2CActivity
    /**
     * Written with the full name because the class is not imported. The key is the class itself,
     * so the full name and an imported name register the same entry.
     */
    @ContributesAndroidInjector abstract fun homeActivity(): nz.co.selvovik.home.HomeActivity
    @ContributesAndroidInjector abstract fun magicLinkHandlerActivity(): MagicLinkHandlerActivity
    @ContributesAndroidInjector abstract fun magicLinkHandlerController(): MagicLinkHandlerController
    // Maintenance, outage and forced update (hosted by SingleFragmentActivity).
    @ContributesAndroidInjector abstract fun maintenanceFragment(): MaintenanceFragment

    // Other activities on base.BaseActivity.
    @ContributesAndroidInjector abstract fun alviRixActivity(): AlviRixActivity
    /**
     * These subcomponents carry no scope. An unscoped binding is built anew for each activity
     * instance, while Singleton and AppScope bindings are the single instances held by
     * AppComponent.
     */
    @ContributesAndroidInjector abstract fun inviteFriendsActivity(): InviteFriendsActivity
    @ContributesAndroidInjector abstract fun propertyDashboardActivity(): PropertyDashboardActivity
    /**
     * A hosting activity and the fragments it shows are injected separately. This activity's entry
     * does not cover AddressFragment, which has its own line further down, and the same holds for
     * RequestRefundActivity and RequestRefundFragment.
     */
    @ContributesAndroidInjector abstract fun addressActivity(): AddressActivity
    @ContributesAndroidInjector abstract fun alraVoActivity(): AlraVoActivity
    @ContributesAndroidInjector abstract fun accountDetailsActivity(): AccountDetailsActivity
    @ContributesAndroidInjector abstract fun billPeriodUsageActivity(): BillPeriodUsageActivity
    @ContributesAndroidInjector abstract fun paymentOptionsActivity(): PaymentOptionsActivity
    @ContributesAndroidInjector abstract fun requestRefundActivity(): RequestRefundActivity
    @ContributesAndroidInjector abstract fun electricityBasicMeterUsageActivity(): ElectricityBasicMeterUsageActivity
    @ContributesAndroidInjector abstract fun electricityUsageActivity(): ElectricityUsageActivity
    /**
     * The basic and smart gas screens are different classes with different keys, so each needs an
     * entry even though they sit side by side.
     */
    @ContributesAndroidInjector abstract fun naturalPriroRoActivity(): NaturalPriroRoActivity
    @ContributesAndroidInjector abstract fun advanceNaturalPriroRoActivity(): AdvanceNaturalPriroRoActivity
    @ContributesAndroidInjector abstract fun submitMeterReadActivity(): SubmitMeterReadActivity

    // Fragments on base.BaseFragment.
    @ContributesAndroidInjector abstract fun feedbackFragment(): app.feedback.FeedbackFragment
    /**
     * LicenseListFragment and LicensesFragment come from different packages and are distinct keys.
     * Listing one does not cover the other.
     */
    @ContributesAndroidInjector abstract fun licenseListFragment(): app.licenses.LicenseListFragment
    @ContributesAndroidInjector abstract fun ratingDialogFragment(): app.rating3.RatingDialogFragment
    @ContributesAndroidInjector abstract fun whatsNewDialogFragment(): app.whatsnew2.WhatsNewDialogFragment
    @ContributesAndroidInjector abstract fun licensesFragment(): app.licenses.ui.LicensesFragment

    // Moving house: the first wizard, the redesign and the address search.
    @ContributesAndroidInjector abstract fun alraVoAddressFragment(): nz.co.sydedex.alravo.ui.AlraVoAddressFragment
    /**
     * The first home-move wizard and the redesign further down are separate class trees, so each
     * of their fragments is registered on its own line.
     */
    @ContributesAndroidInjector abstract fun alraVoQuestionFragment(): nz.co.sydedex.alravo.ui.AlraVoQuestionFragment
    @ContributesAndroidInjector abstract fun alraVoContactFragment(): app.syrelor.AlraVoContactFragment
    @ContributesAndroidInjector abstract fun addressFragment(): nz.co.sydedex.alravo.brimetix.ui.AddressFragment
    /**
     * An activity can sit among the fragments because the return type alone decides what the entry
     * covers.
     */
    @ContributesAndroidInjector abstract fun alraVoRDActivity(): nz.co.sydedex.homemoveredesign.ui.AlraVoRDActivity
    /**
     * The simple name AlraVoAddressFragment exists in two packages. The full name in the return
     * type keeps the two keys apart, and the method needs a different name because an abstract
     * class cannot declare two no-argument methods with the same name.
     */
    @ContributesAndroidInjector abstract fun alraVoRDAddressFragment(): nz.co.sydedex.homemoveredesign.ui.AlraVoAddressFragment
    @ContributesAndroidInjector abstract fun energyTypeFragment(): nz.co.sydedex.homemoveredesign.ui.EnergyTypeFragment
    @ContributesAndroidInjector abstract fun alraVoPlanFragment(): nz.co.sydedex.homemoveredesign.ui.AlraVoPlanFragment
    @ContributesAndroidInjector abstract fun alraVoRDFragment(): nz.co.sydedex.homemoveredesign.ui.AlraVoRDFragment
    @ContributesAndroidInjector abstract fun contactDetailsFragment(): app.eldevo.ContactDetailsFragment
    @ContributesAndroidInjector abstract fun alraVoDoneFragment(): app.eldevo.AlraVoDoneFragment
    @ContributesAndroidInjector abstract fun brimeTixDialog(): brimetix.BrimeTixDialog

    // LPG orders.
    @ContributesAndroidInjector abstract fun deliveryHistoryFragment(): app.deliveryhistory.DeliveryHistoryFragment
    @ContributesAndroidInjector abstract fun ordersTabsFragment(): nz.co.sydedex.lpg.rd.ui.OrdersTabsFragment
    @ContributesAndroidInjector abstract fun orderStatusFragment(): nz.co.sydedex.lpg.rd.ui.OrderStatusFragment
    @ContributesAndroidInjector abstract fun placeOrderConfirmationFragment(): nz.co.sydedex.lpg.rd.ui.PlaceOrderConfirmationFragment
    @ContributesAndroidInjector abstract fun lpgQuestionnaireFragment(): nz.co.sydedex.lpg.ui.LpgQuestionnaireFragment
    /**
     * The legacy order.LpgOrderFragment and the redesign's LpgPlaceOrderFragment are separate
     * classes. Each needs its entry for as long as either can be shown.
     */
    @ContributesAndroidInjector abstract fun legacyLpgOrderFragment(): order.LpgOrderFragment
    @ContributesAndroidInjector abstract fun lpgPlaceOrderFragment(): nz.co.sydedex.lpg.rd.ui.LpgPlaceOrderFragment

    // Profile and account.
    @ContributesAndroidInjector abstract fun profileEnhancementFragment(): app.profile.ProfileEnhancementFragment
    @ContributesAndroidInjector abstract fun profileMenuFragment(): profile.menu2.ProfileMenuFragment
    @ContributesAndroidInjector abstract fun userProfileFragment(): app.mydetails.ui.UserProfileFragment
    /**
     * A numbered variant is a separate class, so UserProfileFragment2 does not share
     * UserProfileFragment's entry, even if one extends the other.
     */
    @ContributesAndroidInjector abstract fun userProfileFragment2(): app.mydetails.ui.UserProfileFragment2
    @ContributesAndroidInjector abstract fun editPhoneNumberFragment(): nz.co.sydedex.feature.account.mydetails.ui.EditPhoneNumberFragment
    @ContributesAndroidInjector abstract fun accountFragment(): nz.co.sydedex.feature.account.profile.account.ui.AccountFragment
    @ContributesAndroidInjector abstract fun accountSettingsFragment(): nz.co.sydedex.feature.account.profileenhancement.ui.AccountSettingsFragment
    @ContributesAndroidInjector abstract fun editAccountEmailFragment(): nz.co.sydedex.feature.account.profileenhancement.ui.EditAccountEmailFragment
    @ContributesAndroidInjector abstract fun editPostalAddressFragment(): nz.co.sydedex.feature.account.profileenhancement.ui.EditPostalAddressFragment

    // Bills and payments, and the billing-account and property switchers.
    @ContributesAndroidInjector abstract fun billsFragment(): bills.BillsFragment
    @ContributesAndroidInjector abstract fun billFragmentContainer(): bills.ui2.BillFragmentContainer
    @ContributesAndroidInjector abstract fun billsTabFragment(): bills.ui2.BillsTabFragment
    @ContributesAndroidInjector abstract fun npaCurrentBillFragment(): bills.NpaCurrentBillFragment
    @ContributesAndroidInjector abstract fun transactionHistoryFragment(): app.plans.wiring.TransactionHistoryFragment
    @ContributesAndroidInjector abstract fun paymentFragment(): app.payment.wiring.PaymentFragment
    @ContributesAndroidInjector abstract fun paymentPageFragment(): nz.co.sydedex.feature.bills.payment.ui.PaymentPageFragment
    @ContributesAndroidInjector abstract fun paymentOptionsOverviewFragment(): overview.PaymentOptionsOverviewFragment
    @ContributesAndroidInjector abstract fun autoPayFragment(): nz.co.sydedex.feature.bills.paymentoptions.ui.AutoPayFragment
    @ContributesAndroidInjector abstract fun internetBankingFragment(): nz.co.sydedex.feature.bills.paymentoptions.ui.InternetBankingFragment
    @ContributesAndroidInjector abstract fun paymentOptionsFragment(): nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsFragment
    /**
     * PaymentOptionsFragment2, 3 and 4 are each keyed by their own class, so adding a further
     * variant means adding a further line.
     */
    @ContributesAndroidInjector abstract fun paymentOptionsFragment2(): nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsFragment2
    @ContributesAndroidInjector abstract fun paymentOptionsFragment3(): nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsFragment3
    @ContributesAndroidInjector abstract fun paymentOptionsFragment4(): nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsFragment4
    @ContributesAndroidInjector abstract fun directDebitSetupFragment(): nz.co.sydedex.feature.bills.paymentoptions.ui.DirectDebitSetupFragment
    @ContributesAndroidInjector abstract fun paymentOptionsTermsFragment(): nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsTermsFragment
    @ContributesAndroidInjector abstract fun billingAccountTopBarFragment(): app.billing.topbar.BillingAccountTopBarFragment
    @ContributesAndroidInjector abstract fun propertySwitcherFragment(): app.billing.topbar.PropertySwitcherFragment

    // The home tabs: dashboard and usage.
    @ContributesAndroidInjector abstract fun dashboardFragment(): app.dashboard5.DashboardFragment
    @ContributesAndroidInjector abstract fun propertyDashboardFragment(): nz.co.sydedex.dashboardredesign.ui.PropertyDashboardFragment
    @ContributesAndroidInjector abstract fun usageDashboardFragment(): usage.dashboard.UsageDashboardFragment

    // Usage and meter reading.
    @ContributesAndroidInjector abstract fun smartNaturalPriroRoFragment(): nz.co.sydedex.genesis.feature.usage.naturalgas.smart.ui.NaturalPriroRoFragment
    @ContributesAndroidInjector abstract fun barChartTypefacePage(): app.usage.chart.BarChartTypefacePage
    @ContributesAndroidInjector abstract fun barChartTypefaceFragment(): app.usage.chart.BarChartTypefaceFragment
    @ContributesAndroidInjector abstract fun smartUsageBarChartFragment(): app.usage.chart.SmartUsageBarChartFragment
    @ContributesAndroidInjector abstract fun meterReadFragment(): app.meter.MeterReadFragment
    @ContributesAndroidInjector abstract fun billPeriodUsageFragment(): usage.billchart.BillPeriodUsageFragment
    @ContributesAndroidInjector abstract fun combinedBillUsageFragment(): usage.billchart.CombinedBillUsageFragment
    @ContributesAndroidInjector abstract fun requestRefundFragment(): nz.co.sydedex.feature.bills.summary.refund.ui.RequestRefundFragment

    // Onboarding slides, electricity usage, the property profile sheet and its toolbar.
    @ContributesAndroidInjector abstract fun alviRixFragment(): app.setters.AlviRixFragment
    @ContributesAndroidInjector abstract fun electricityUsageFragment(): app.usage.ElectricityUsageFragment
    @ContributesAndroidInjector abstract fun smartUsageFragment(): nz.co.sydedex.genesis.feature.usage.electricity.smart.ui.SmartUsageFragment
    /**
     * The method is named for its feature, but only the return type app.eldevo.PlaceholderFragment
     * matters to Dagger.
     */
    @ContributesAndroidInjector abstract fun alraVoPlaceholderFragment(): app.eldevo.PlaceholderFragment
    @ContributesAndroidInjector abstract fun propertyProfileFragment(): propertyprofile3.PropertyProfileFragment
    @ContributesAndroidInjector abstract fun toolbarFragment(): menu.ToolbarFragment
}
