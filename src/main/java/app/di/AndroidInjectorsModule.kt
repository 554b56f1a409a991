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
 * @Inject fields has a binding (AlraVoRDActivity waits for a provider of AlraVoRDPresenter).
 */
@Module
internal abstract class AndroidInjectorsModule {
    // The start: splash, sign-in and magic link.
    @ContributesAndroidInjector abstract fun splashActivity(): SplashActivity
    @ContributesAndroidInjector abstract fun b2cActivity(): B2CActivity
    @ContributesAndroidInjector abstract fun magicLinkHandlerActivity(): MagicLinkHandlerActivity
    @ContributesAndroidInjector abstract fun magicLinkHandlerController(): MagicLinkHandlerController
    // Maintenance, outage and forced update (hosted by SingleFragmentActivity).
    @ContributesAndroidInjector abstract fun maintenanceFragment(): MaintenanceFragment

    // Other activities on base.BaseActivity.
    @ContributesAndroidInjector abstract fun alviRixActivity(): AlviRixActivity
    @ContributesAndroidInjector abstract fun inviteFriendsActivity(): InviteFriendsActivity
    @ContributesAndroidInjector abstract fun propertyDashboardActivity(): PropertyDashboardActivity
    @ContributesAndroidInjector abstract fun addressActivity(): AddressActivity
    @ContributesAndroidInjector abstract fun alraVoActivity(): AlraVoActivity
    @ContributesAndroidInjector abstract fun accountDetailsActivity(): AccountDetailsActivity
    @ContributesAndroidInjector abstract fun billPeriodUsageActivity(): BillPeriodUsageActivity
    @ContributesAndroidInjector abstract fun paymentOptionsActivity(): PaymentOptionsActivity
    @ContributesAndroidInjector abstract fun requestRefundActivity(): RequestRefundActivity
    @ContributesAndroidInjector abstract fun electricityBasicMeterUsageActivity(): ElectricityBasicMeterUsageActivity
    @ContributesAndroidInjector abstract fun electricityUsageActivity(): ElectricityUsageActivity
    @ContributesAndroidInjector abstract fun naturalPriroRoActivity(): NaturalPriroRoActivity
    @ContributesAndroidInjector abstract fun advanceNaturalPriroRoActivity(): AdvanceNaturalPriroRoActivity
    @ContributesAndroidInjector abstract fun submitMeterReadActivity(): SubmitMeterReadActivity
}
