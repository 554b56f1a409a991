/*
 * Routes navigation requests from many feature screens to Android activities, with one object
 * implementing dozens of navigator, listener and view interfaces. Most calls look up the activity
 * that ActivityTracker reports as current at that moment, so the outcome depends on which screen
 * is in front. A request either starts a screen through an Intent or a start helper, or forwards
 * to one specific activity type on its UI thread and prints a stack trace when a different screen
 * is current. URLs go either to WebAppLauncher or to an implicit view intent. The LPG flag is
 * fetched on the IO scheduler and delivered on renderingScheduler, and it drives the LPG tab and
 * the choice of home move screen.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.activity.ActivityNavigator
import app.activity.ActivityTracker
import licenses.LicenseAttributionNavigator
import base.BaseActivity
import app.billing.BillingNavigator
import app.billsummary.presenter.BillSummaryNavigator
import app.common.callback.ActionCallback
import app.dashboard5.DashboardListener
import app.dashboard.HomeNavigator
import deeplink.DeepLink
import app.dialog.DialogDismissListener
import app.dialog.MessageDisplay
import app.electricity.ElectricityUsageNavigator
import feedback.FeedbackNavigator
import app.help.HelpListener
import app.alravo.AlraVoUrlView
import app.invite.InviteFriendsNavigator
import app.launch.LaunchNavigator
import app.licenses.ui.LicensesNavigator
import app.activity.WebLinkHandler
import logging.Logger
import nz.co.sydedex.lpg.rd.model.PlaceOrderConfirmationModel as ConfirmationData
import lpg.navigation.LpgNavigator
import lpg.feature.LpgHistoryFlagSource
import app.lpg.order.LpgPlaceOrderArg
import app.maintenance.MaintenanceNavigator
import app.menu.MenuListener
import app.meter.EnergyType
import app.notifications.NotificationSettingsListener
import app.overview.DashboardNavigator
import fragment.pages.FragmentPager
import app.payment.PaymentNavigator
import app.paymentoptions.PaymentOptionsNavigator
import powerusage.PowerUsageNavigator
import app.powerusage.PowerUsageRefreshable
import app.profile.ProfileMenuNavigator
import app.refresh.Refreshable
import app.reload.ReloadListener
import app.deeplink.DeepLinkNavigator
import app.sidekick.ui.SidekickNavigator
import app.support.SupportNavigator
import app.tabs.TopLevelTabNavigator
import app.ui.util.formatIndexed
import app.usage.contract.UsageViewContract
import app.usage.dashboard.UsageDashboardNavigator
import usage2.UsagePeriodListener
import vulnerability.VulnerabilityNavigator
import vulnerability.VulnerabilityQuestionnaireView
import app.web.WebLinkListener
import app.webapp.WebAppLauncher
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import nz.co.selvovik.R
import nz.co.selvovik.home.HomeActivity
import nz.co.brarora.appcommons.ui.alvirix.AlviRix
import nz.co.brarora.appcommons.ui.alvirix.AlviRixActivity
import nz.co.brarora.appcommons.ui.infooverlay.showInfoOverlay
import nz.co.sydedex.feature.account.feedback.view.FeedbackActivity
import nz.co.sydedex.feature.account.profileenhancement.ui.EditAccountEmailActivity
import nz.co.sydedex.feature.account.profileenhancement.ui.EditPostalAddressActivity
import nz.co.sydedex.feature.account.siteselection.SiteSelectionActivity
import nz.co.sydedex.feature.bills.currentbill.detail.BillPeriodUsageActivity
import nz.co.sydedex.feature.bills.currentbill.detail.CombinedBillPeriodUsageActivity
import nz.co.sydedex.feature.bills.payment.ui.PaymentActivity
import nz.co.sydedex.feature.bills.payment.ui.PaymentExpressActivity
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayDirectDebitInfoModel
import nz.co.sydedex.feature.bills.paymentoptions.ui.PaymentOptionsActivity
import nz.co.sydedex.genesis.feature.login.b2c.ui.B2CActivity
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.MagicLinkHandlerActivity
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType
import nz.co.sydedex.genesis.feature.usage.electricity.basic.ui.ElectricityBasicMeterUsageActivity
import nz.co.sydedex.genesis.feature.usage.electricity.smart.ui.ElectricityUsageActivity
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.ui.NaturalPriroRoActivity
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.ui.AdvanceNaturalPriroRoActivity
import nz.co.sydedex.genesis.feature.usage.submitmeterread.ui.SubmitMeterReadActivity
import nz.co.sydedex.alravo.ui.AlraVoActivity
import nz.co.sydedex.homemoveredesign.ui.AlraVoRDActivity
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import nz.co.sydedex.lpg.rd.ui.LpgPlaceOrderActivity
import nz.co.sydedex.lpg.rd.ui.LpgTabsActivity
import nz.co.sydedex.lpg.rd.ui.LpgPlaceOrderConfirmationActivity
import nz.co.sydedex.lpg.ui.LpgOrderActivity

/**
 * The four constructor values are the only fields, so the controller keeps no navigation state of
 * its own. Whenever a screen is needed, it is looked up through currentActivityProvider at call
 * time. Many overrides are plain aliases that delegate to another method here, so one target
 * screen can be reached under several interface names.
 */
class NavigationController(
    private val currentActivityProvider: ActivityTracker,
    private val webPageLauncher: WebAppLauncher,
    private val lpgRepository: LpgHistoryFlagSource,
    private val renderingScheduler: Scheduler
) : UsageViewContract,
    HomeNavigator,
    DeepLinkNavigator,
    MessageDisplay,
    TopLevelTabNavigator,
    ProfileMenuNavigator,
    MenuListener,
    BillSummaryNavigator,
    DialogDismissListener,
    PaymentNavigator,
    ElectricityUsageNavigator,
    FeedbackNavigator,
    PaymentOptionsNavigator,
    LicensesNavigator,
    Refreshable,
    SidekickNavigator,
    InviteFriendsNavigator,
    PowerUsageNavigator,
    PowerUsageRefreshable,
    MaintenanceNavigator,
    VulnerabilityNavigator,
    LpgNavigator,
    VulnerabilityQuestionnaireView,
    NotificationSettingsListener,
    UsageDashboardNavigator,
    UsagePeriodListener,
    BillingNavigator,
    LicenseAttributionNavigator,
    HelpListener,
    ActionCallback,
    WebLinkListener,
    ReloadListener,
    ActivityNavigator,
    FragmentPager,
    LaunchNavigator,
    DashboardListener,
    DashboardNavigator,
    WebLinkHandler,
    AlraVoUrlView,
    SupportNavigator,
    navigation.Navigator,
    callback.DismissListener,
    payment.PaymentNavigator,
    app.callback.Refreshable,
    dashboard.DashboardListener,
    app.bills.usage.UsageView

{


    // Runs action only when the activity in front is a HomeActivity. The action is posted with
    // runOnUiThread, so callers may be on any thread, and it may run after this method returns.
    // When another activity or none is current, an IllegalStateException is built and its stack
    // trace printed. It is never thrown, so the caller carries on and the request has no effect.
    private fun runOnHomeActivity(action: (HomeActivity) -> Unit) {
        (currentActivityProvider.currentActivity as? HomeActivity)?.let { activity ->
            activity.runOnUiThread {
                action.invoke(activity)
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${HomeActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Emits the LPG history flag with nulls removed. fetchFlag is subscribed on the IO scheduler,
    // and values are delivered on renderingScheduler so subscribers can touch views. Nothing is
    // fetched until a caller subscribes.
    private fun lpgTabVisible(): Observable<Boolean> =
        lpgRepository
            .fetchFlag()
            .flatMap {
                // A null flag becomes an empty Observable, so subscribers receive nothing for it
                // rather than false. For example, a null emission leaves the LPG tab in
                // updateLpgTab as it was.
                if (it == null)
                    Observable.empty<Boolean>()
                else
                    Observable.just(it)
            }
            .observeOn(renderingScheduler)
            .subscribeOn(Schedulers.io())


    // Shared starter for screens that should not be stacked twice. If the current activity is
    // already of activityClass, onExisting is called on it and no Intent is built; with onExisting
    // null, that case does nothing. Otherwise an Intent with FLAG_ACTIVITY_CLEAR_TOP is built,
    // configureIntent may add extras, and the activity is started, for a result when requestCode
    // is not -1. With no current activity, nothing happens.
    private fun <T : Activity> launchActivity(
        activityClass: Class<T>,
        onExisting: ((T) -> Unit)? = null,
        configureIntent: ((Intent) -> Unit)? = null,
        requestCode: Int = -1
    ) {
        val activity = currentActivityProvider.currentActivity
        // isInstance is true for subclasses of activityClass as well, and the unchecked cast below
        // relies on this check having passed.
        if (activity?.let { activityClass.isInstance(it) } == true) {
            @Suppress("UNCHECKED_CAST")
            onExisting?.invoke(activity as T)
        } else {
            activity?.let {
                // The Intent is explicit, so only the context's package and the target class
                // decide which activity opens.
                val intent = Intent(it.baseContext, activityClass).apply {
                    // With CLEAR_TOP, if an instance of the target already sits lower in the task,
                    // the activities above it are finished and it comes forward instead of a
                    // second copy being stacked.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                configureIntent?.invoke(intent)

                // -1 is the default and means no result is wanted. None of the callers in this
                // class pass another code.
                if (requestCode == -1)
                    it.startActivity(intent)
                else
                    it.startActivityForResult(intent, requestCode)
            }
        }
    }

    // The implicit ACTION_VIEW intent lets Android pick the app that handles the URL's scheme,
    // unlike the WebAppLauncher path. Nothing is started when no activity is current.
    private fun openUrlInBrowser(url: String) {
        // implicit intent is used
        currentActivityProvider.currentActivity?.let {
            val intent = Intent(Intent.ACTION_VIEW);
            // Uri.parse does not validate the string, so a malformed URL still produces a Uri and
            // is handed on as it is.
            intent.data = Uri.parse(url);
            it.startActivity(intent);
        }
    }

    // Unlike launchActivity, no flags are set, so each call stacks a new NaturalPriroRoActivity
    // even if one is already open.
    private fun openNaturalPriroRo() {
        currentActivityProvider.currentActivity?.let {
            it.startActivity(Intent(it, NaturalPriroRoActivity::class.java))
        }
    }


    // Shared by many overrides below: cast the current activity to the one screen type that can
    // handle the call, post the call to its UI thread, and otherwise print a stack trace without
    // throwing. Here the questionnaire model goes to LpgOrderActivity for display.
    override fun submitQuestionnaire(questionnaire: LpgOrderModel.VulnerabilityQuestionnaire) {
        (currentActivityProvider.currentActivity as? LpgOrderActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.showQuestionnaire(questionnaire)
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${LpgOrderActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Only LpgOrderActivity can open the vulnerability questionnaire. From any other screen the
    // request is only logged.
    override fun openVulnerabilityQuestionnaire() {
        (currentActivityProvider.currentActivity as? LpgOrderActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.launchVulnerabilityQuestionnaire()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${LpgOrderActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // updateCCV is passed through unchanged to PaymentOptionsActivity's CCV fragment.
    override fun openCcvUpdate(updateCCV: Boolean) {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.showCcvFragment(updateCCV)
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // There are two routes to the same tab. If HomeActivity is already current, launchActivity
    // calls its onNavigateToTopLevelTab directly with extraBundle as it is. Otherwise HomeActivity
    // is started with CLEAR_TOP, and the tab travels as an Intent extra.
    override fun onNavigateToTopLevelTab(tab: HomeActivity.Launcher.Tab, extraBundle: Bundle?) {
        launchActivity(
            HomeActivity::class.java,
            {
                it.onNavigateToTopLevelTab(tab, extraBundle)
            },
            { intent ->
                extraBundle?.let {
                    // The bundle's extras go in first, so the EXTRA_TOP_LEVEL_TAB put after them
                    // wins if the bundle carries the same key.
                    intent.putExtras(it)
                }
                intent.putExtra(HomeActivity.Launcher.EXTRA_TOP_LEVEL_TAB, tab)
            }
        )

    }

    // planType is passed unchanged to PaymentOptionsActivity's confirmation fragment.
    override fun openPlanConfirmation(planType: PaymentOptionsApi.BankFileFormat) {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.showConfirmFragment(planType)
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // These UsageViewContract calls have no effect here; screens using that contract get no
    // navigation from them.
    override fun openEnergyUsage() { }

    override fun controlVisibilityOfTheOtherUsageCard(
        showEverywhere: Boolean,
        isChargeNetAccountSubscribed: Boolean
    ) { }

    override fun openHelp() { }

    override fun openEnergyInsights() { }

    override fun navigateBackFromUsage() { }

    override fun openUsageDetails() { }

    // Only a NavigationDestination knows how to navigate. Any other DeepLink is logged with its paths and
    // dropped.
    override fun navigateTo(deepLink: DeepLink) {
        if (deepLink is NavigationDestination)
            // navigate receives this controller, so each destination decides which public method
            // of this class to call.
            deepLink.navigate(this)
        else
            Logger.tag("NavigationController")
                .error("Can't convert deeplink to EOLDeepLink -> ${deepLink.paths.formatIndexed()}")
    }

    // Forwards to HomeActivity. When another screen is in front, the call is dropped and a stack
    // trace is printed.
    override fun showSubmitMeterRead() {
        runOnHomeActivity {
            it.showSubmitMeterRead()
        }
    }

    // The home move offers resource flag decides the target. When it is true, the offers are shown
    // inside HomeActivity. When it is false, getPageOffset(null) shows the subscription view
    // inside HomeActivity and its 1202 return is discarded. Either way, HomeActivity must be
    // current for anything to appear.
    fun openMoveOffers() {

        currentActivityProvider.currentActivity?.let {
            if (it.resources.getBoolean(R.bool.ref_is_home_move_offers_enabled))
                showAlraVoOffers()
            else
                getPageOffset(null)
        }
    }

    // Sends the billing flow in HomeActivity back to its root.
    override fun hide() {
        runOnHomeActivity {
            it.onBillingFlowBackToRoot()
        }
    }

    // Same as refresh(): both open a new NaturalPriroRoActivity.
    override fun openPriroRo() {
        openNaturalPriroRo()
    }

    // onMyProductsClick and showGasOptions lead to this same PRODUCTS tab.
    override fun openProducts() {
        onNavigateToTopLevelTab(HomeActivity.Launcher.Tab.PRODUCTS)
    }

    // Starts LpgPlaceOrderActivity from whichever activity is current, with no screen type check.
    override fun openPlaceOrder(lpgPlaceOrderArg: LpgPlaceOrderArg) {
        currentActivityProvider.currentActivity?.let {
            LpgPlaceOrderActivity.start(it, lpgPlaceOrderArg)
        }
    }

    // Both arguments go straight to PaymentOptionsActivity's payment method fragment.
    override fun openPlanUpdate(
        planType: PaymentOptionsApi.BankFileFormat,
        isUpdate: Boolean
    ) {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.showPaymentMethodFragment(
                    planType, isUpdate
                )
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // This onStart is an interface callback, not the Activity lifecycle method. It reports magic
    // link success to MagicLinkHandlerActivity.
    override fun onStart() {
        (currentActivityProvider.currentActivity as? MagicLinkHandlerActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.onMagicLinkSuccess()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${MagicLinkHandlerActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // openAutoPaySetup, openPaymentMethods and openAddCard all do the same thing: each calls
    // popAllBackStack on PaymentOptionsActivity.
    override fun openAutoPaySetup()
    {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.popAllBackStack()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // The answers map goes to submitAnswers unchanged; an empty map is passed on as well.
    override fun showVulnerabilityResult(result: Map<String, Boolean>) {
        (currentActivityProvider.currentActivity as? LpgOrderActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.submitAnswers(
                    result
                )
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${LpgOrderActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()

    }

    // Starts AlraVoRDActivity for a result and returns the same request code, 1200, so callers
    // can match it in onActivityResult.
    override fun getPageCount(frag: Fragment): Int {
        frag.startActivityForResult(Intent(frag.requireContext(), AlraVoRDActivity::class.java), 1200)
        return 1200
    }

    // Chooses the home move screen from the LPG flag. true goes through getPageCount
    // (AlraVoRDActivity, request code 1200) and false through getPageOffset (AlraVoActivity,
    // request code 1202). The returned code is whatever the subscriber has assigned by the time
    // this method returns, and 0 until then.
    override fun getPageId(frag: Fragment): Int {
        // The subscriber writes this variable on renderingScheduler after the fetch has run on the
        // IO scheduler. Each value the flag source emits starts another activity from frag.
        var requestCode = 0
        lpgTabVisible().subscribe({ isVisible ->
            requestCode = if (isVisible) getPageCount(frag) else getPageOffset(frag)
        }, { error ->
            Logger.tag("NavigationController").error("Could not load LPG flag: ${error.message}")
        })
        return requestCode
    }

    // Always starts AlraVoRDActivity and returns 1200, without reading the LPG flag.
    override fun getPageIndex(frag: Fragment): Int {
        return getPageCount(frag)
    }

    // Bills tab: "request refund" opens the refund screen.
    override fun clearSelection() {
        // No onExisting is given, so this does nothing if RequestRefundActivity is already in
        // front.
        launchActivity(nz.co.sydedex.feature.bills.summary.refund.ui.RequestRefundActivity::class.java)
    }


    // With a fragment, AlraVoActivity is started from it for a result with request code 1202.
    // With null, the subscription view is shown inside HomeActivity instead. Both paths return
    // 1202.
    override fun getPageOffset(frag: Fragment?): Int {
        return frag?.let {
            // The fragment's own startActivityForResult is used, so the result returns to that
            // fragment's onActivityResult with 1202.
            frag.startActivityForResult(Intent(frag.requireContext(), AlraVoActivity::class.java), 1202)
            1202
        } ?: run {
            // This shows only when HomeActivity is current, but 1202 is returned even when it is
            // not.
            runOnHomeActivity { it.showAlraVoSubscription() }
            1202
        }
    }

    // Behaves like the system back press inside PaymentOptionsActivity.
    override fun goBack() {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.onBackPressed()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // onResult and onLoaded also land here.
    fun openDashboardTab() {
        onNavigateToTopLevelTab(HomeActivity.Launcher.Tab.DASHBOARD)
    }

    override fun openPaymentMethods() {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.popAllBackStack()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Refreshable.refresh opens gas usage, the same as openPriroRo.
    override fun refresh() {
        openNaturalPriroRo()
    }

    // Asks HomeActivity to close the vulnerability view.
    override fun closeVulnerabilityView() {
        runOnHomeActivity {
            it.onCloseVulnerabilityAesView()
        }
    }

    // Finishes the current screen and reopens HomeActivity with url as its data. A result of true
    // gives RESULT_OK and false gives RESULT_CANCELED. A null result leaves the result untouched,
    // which is RESULT_CANCELED by Android default. A null url starts HomeActivity with no Uri.
    override fun onUrlResult(url: String?, result: Boolean?) {
        currentActivityProvider.currentActivity?.let {
            result?.let { flag ->
                it.setResult(if (flag) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            }
            it.finish()
            // finish() only schedules the removal, so the finishing activity can still start
            // HomeActivity.
            HomeActivity.start(it, url?.let { u -> Uri.parse(u) })
        }
    }

    override fun onMyProductsClick() {
        onNavigateToTopLevelTab(HomeActivity.Launcher.Tab.PRODUCTS)
    }

    // Opens the basic electricity meter usage screen; openElectricityUsage() and
    // showElectricityUsage lead here too. No flags are set, so repeated calls stack new copies.
    override fun onAction() {
        currentActivityProvider.currentActivity?.let {
            it.startActivity(Intent(it, ElectricityBasicMeterUsageActivity::class.java))
        }
    }

    // A retry has no navigation effect.
    override fun onRetry() { }

    // Opens the smart gas usage view at monthly interval with no start or end date.
    // openPriroRoMonthly does the same.
    override fun openUsageMonthly() {
        currentActivityProvider.currentActivity?.let {
            AdvanceNaturalPriroRoActivity.start(it, UsageIntervalType.MONTHLY, null, null)
        }
    }

    // Same call as openUsageMonthly; showAdvancedPriroRo also leads here.
    override fun openPriroRoMonthly() {
        currentActivityProvider.currentActivity?.let {
            AdvanceNaturalPriroRoActivity.start(it, UsageIntervalType.MONTHLY, null, null)
        }
    }

    // emailID may be null and is passed on to EditAccountEmailActivity as it is.
    override fun openEmail(emailID: String?) {
        currentActivityProvider.currentActivity?.let {
            EditAccountEmailActivity.launch(it, emailID)
        }
    }

    // Order matters: the confirmation screen is started from the current activity before that
    // activity sets its result and finishes. A null stateType gives RESULT_OK, and any non-null
    // stateType gives RESULT_CANCELED to whoever started the current screen for a result.
    override fun onConfirmationData(confirmationData: ConfirmationData) {
        currentActivityProvider.currentActivity?.let {
            LpgPlaceOrderConfirmationActivity.start(it, confirmationData)
            it.setResult(if (confirmationData.stateType == null) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            it.finish()
        }
    }

    // Settings are shown inside HomeActivity; onBackPressed routes here too.
    override fun openSettings() {
        runOnHomeActivity { it.showSettings() }
    }

    // Submitting leads to the BILLS tab.
    override fun onSubmit() {
        onNavigateToTopLevelTab(HomeActivity.Launcher.Tab.BILLS)
    }

    // Handles the result like onUrlResult, then opens the DASHBOARD tab. openDashboardTab reads
    // the tracker again. If the tracker still reports the finished activity, HomeActivity is
    // started by intent with CLEAR_TOP rather than through onExisting.
    override fun onResult(result: Boolean?) {
        currentActivityProvider.currentActivity?.let {
            result?.let { flag ->
                it.setResult(if (flag) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            }
            it.finish()
            openDashboardTab()
        }
    }

    // Bills open inside HomeActivity; openPaymentHistory and navigateToDetails land here too.
    override fun openBills() {
        runOnHomeActivity { it.onOpenBills() }
    }

    // url, savedCardPayment and paymentReferenceId go unchanged to PaymentActivity.
    override fun openPaymentPage(
        url: String,
        savedCardPayment: Boolean,
        paymentReferenceId: String
    ) {
        (currentActivityProvider.currentActivity as? PaymentActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.showPaymentPage(
                    url,
                    savedCardPayment,
                    paymentReferenceId
                )
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // The primary action shows loyalty inside HomeActivity.
    override fun openPrimaryAction() {
        runOnHomeActivity {
            it.showLoyalty()
        }
    }

    // Bill insight clicks have no navigation effect.
    override fun onBillInsightClick() { }

    // PaymentExpressActivity is started from PaymentOptionsActivity, so the result for requestCode
    // returns there. titleRes must be a string resource id, because it is resolved with getString
    // on that activity before the start.
    override fun openPaymentExpress(
        paymentExpressUrl: String,
        requestCode: Int,
        titleRes: Int
    ) {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                PaymentExpressActivity.start(
                    activity,
                    paymentExpressUrl,
                    requestCode,
                    activity.getString(titleRes)
                )
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Passes the current intent's data Uri, which may be null, on to B2CActivity. It then finishes
    // the current screen, so back does not return to it.
    override fun openB2C() {
        currentActivityProvider.currentActivity?.let {
            B2CActivity.start(it, it.intent.data)
            it.finish()
        }
    }

    // Gas meter reading; openElectricityMeterRead is the electricity counterpart.
    override fun openGasMeterRead() {
        currentActivityProvider.currentActivity?.let {
            SubmitMeterReadActivity.start(it, EnergyType.GAS)
        }
    }

    // Submitting a meter read defaults to electricity.
    override fun navigateToSubmitMeterRead() = openElectricityMeterRead()

    // openSubmitReadPage, openMeterRead and navigateToSubmitMeterRead all lead here.
    override fun openElectricityMeterRead() {
        currentActivityProvider.currentActivity?.let {
            SubmitMeterReadActivity.start(it, EnergyType.ELECTRICITY)
        }
    }

    // Works like getPageCount, but for the electricity meter read screen with request code 1300.
    // It is started from frag, so the result returns to that fragment.
    override fun getPageTitle(frag: Fragment): Int {
        frag.startActivityForResult(
            SubmitMeterReadActivity.createIntent(
                frag.requireContext(),
                EnergyType.ELECTRICITY
            ), 1300
        )
        return 1300
    }

    // The back button is handled by FeedbackActivity itself.
    override fun navigateBack() {
        (currentActivityProvider.currentActivity as? FeedbackActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.didTapBackButton()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${FeedbackActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Opens help from the feedback screen, through FeedbackActivity.
    override fun navigateToHelp() {
        (currentActivityProvider.currentActivity as? FeedbackActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.navigateToHelpPage()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${FeedbackActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Both loyalty close calls are handled by HomeActivity.
    override fun closeLoyaltyWeb() {
        runOnHomeActivity { it.onCloseLoyaltyWeb() }
    }

    override fun closeLoyaltyPage() {
        runOnHomeActivity { it.onCloseLoyaltyPage() }
    }

    // Shows add-ons inside HomeActivity; openAddonsTab calls onOpenAddonsTab instead.
    override fun showAddons() {
        runOnHomeActivity {
            it.showAddons()
        }
    }

    override fun openAddCard() {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.popAllBackStack()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // planType is passed unchanged to the plan detail fragment.
    override fun openPlanDetails(planType: PaymentOptionsApi.BankFileFormat) {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.showPlanDetailFragment(planType)
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Both the plan type and the direct debit model go to PaymentOptionsActivity's direct debit
    // fragment.
    override fun openDirectDebitInfo(
        planType: PaymentOptionsApi.BankFileFormat,
        directDebitInfoModel: AutoPayDirectDebitInfoModel
    ) {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.showDirectDebitFragment(planType, directDebitInfoModel)
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    override fun openPlanSelection(planType: PaymentOptionsApi.BankFileFormat) {
        (currentActivityProvider.currentActivity as? PaymentOptionsActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.showPlanFragment(planType)
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentOptionsActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // openUrl, openWebPage and openLink all hand the URL to WebAppLauncher. openExternalUrl and
    // openActionUrl use the implicit-intent path instead.
    override fun openUrl(url: String) {
        webPageLauncher.openUrl(url)
    }

    override fun openWebPage(url: String) {
        webPageLauncher.openUrl(url)
    }

    override fun openLink(url: String) {
        webPageLauncher.openUrl(url)
    }

    override fun openExternalUrl(url: String) {
        openUrlInBrowser(url)
    }

    override fun openActionUrl(actionUrl: String) {
        openUrlInBrowser(actionUrl)
    }

    // Lets PaymentActivity set its result and finish; from any other screen, this only logs.
    override fun close() {
        (currentActivityProvider.currentActivity as? PaymentActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.setResultAndFinish()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // A failed payment makes PaymentActivity retry.
    override fun showPaymentFailed() {
        (currentActivityProvider.currentActivity as? PaymentActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.retryPayment()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${PaymentActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Dismissing has no navigation effect; onDismiss3 delegates here.
    override fun onDismiss() {

    }

    // BaseActivity is a shared base type, so any screen extending it can dismiss the loyalty web
    // view here, not just one screen.
    override fun onBack() {
        (currentActivityProvider.currentActivity as? BaseActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.dismissLoyaltyWeb()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${BaseActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Only SiteSelectionActivity can finish site selection.
    override fun closeSiteSelection() {
        (currentActivityProvider.currentActivity as? SiteSelectionActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.finishSiteSelection()
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${SiteSelectionActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Closing the order confirmation finishes it with a false result.
    override fun closeOrderConfirmation() {
        (currentActivityProvider.currentActivity as? LpgPlaceOrderConfirmationActivity)?.let { activity ->
            activity.runOnUiThread {
                activity.finishWithResult(false)
            }
        } ?: IllegalStateException(
            "Possible programming error: requested activity type (${LpgPlaceOrderConfirmationActivity::class.java}) not currently registered. Current Activity is ${currentActivityProvider.currentActivity?.localClassName}"
        ).printStackTrace()
    }

    // Permission results have no navigation effect.
    override fun onPermissionsDenied() {

    }

    override fun onPermissionsGranted() {

    }

    // HomeActivity's selection is cleared before navigateToBillsTab runs.
    fun openBillsTab() {
        runOnHomeActivity {
            it.clearSelection()
            // getBillsFragment is called inside the posted block, so on the UI thread.
            it.getBillsFragment().navigateToBillsTab()
        }
    }

    // Same order as openBillsTab: the selection is cleared before refreshBills.
    fun refreshBillsTab() {
        runOnHomeActivity {
            it.clearSelection()
            it.getBillsFragment().refreshBills()
        }
    }

    override fun openSubmitReadPage() {
        openElectricityMeterRead()
    }

    override fun openAddonsTab() {
        runOnHomeActivity { it.onOpenAddonsTab() }

    }

    override fun openRewards() {
        runOnHomeActivity { it.showRewards() }
    }

    // Also reached from openMoveOffers when the offers flag is on.
    override fun showAlraVoOffers() {
        runOnHomeActivity { it.showAlraVoOffers() }
    }

    override fun openAccount() {
        runOnHomeActivity { it.showAccount() }
    }

    override fun openNotifications() {
        runOnHomeActivity { it.showNotifications() }
    }

    override fun openProfile() {
        runOnHomeActivity { it.showProfile() }
    }

    override fun openHelpCentre() {
        runOnHomeActivity { it.showHelp() }
    }

    fun openOffers() {
        runOnHomeActivity { it.showOffers() }
    }

    fun openHome() {
        // How far the stack is unwound, and when the lambda runs, is decided by
        // getOrCancelUntilActivity in ActivityTracker.
        currentActivityProvider.getOrCancelUntilActivity(HomeActivity::class.java, { clearSelection() })
    }

    // Refreshes the LPG tab on the home screen once the LPG flag has been loaded
    override fun updateLpgTab() {
        // The subscription is made on the UI thread inside runOnHomeActivity. Values arrive later
        // on renderingScheduler, possibly after HomeActivity has gone, which is why isFinishing
        // and isDestroyed are checked. Each non-null value updates the tab again, and a null one
        // changes nothing.
        runOnHomeActivity { rootActivity ->
            lpgTabVisible().subscribe({ isVisible ->
                if (!rootActivity.isFinishing && !rootActivity.isDestroyed)
                    rootActivity.setLpgTabVisible(isVisible)
            }, { error ->
                Logger.tag("NavigationController").error("Could not load LPG flag: ${error.message}")
            })
        }
    }

    // Same as updateLpgTab.
    override fun refreshLpgTab() {
        updateLpgTab()
    }

    // The LPG orders screen: order status and delivery history tabs.
    override fun openLpgOrder() {
        // Starts from any current activity, with no screen type check.
        currentActivityProvider.currentActivity?.let {
            LpgTabsActivity.start(it)
        }
    }

    // The legacy order screen is done once the questionnaire is submitted.
    override fun onQuestionnaireSubmitted() {
        (currentActivityProvider.currentActivity as? LpgOrderActivity)?.finish()
    }

    override fun openPostalAddress() {
        currentActivityProvider.currentActivity?.let {
            EditPostalAddressActivity.launch(it)
        }
    }

    // showInfoOverlay runs on whatever activity is current, without posting to the UI thread;
    // showInfoDialog uses this same path.
    override fun showMessage(title: String, description: CharSequence) {
        currentActivityProvider.currentActivity?.let {
            it.showInfoOverlay(title, description)
        }
    }

    override fun showInfoDialog(title: String, description: CharSequence) {
        showMessage(title, description)
    }

    // The bill-period usage chart shows its own loading and errors.
    override fun showLoading() { }

    override fun hideLoading() { }

    override fun showError() { }

    override fun showEstimateUsageLoader() { }

    // Advanced gas usage opens monthly, as in openPriroRoMonthly; gas options open the PRODUCTS
    // tab.
    override fun showAdvancedPriroRo() = openPriroRoMonthly()

    override fun showGasOptions() = openProducts()

    // The interval and both optional date strings go unchanged to ElectricityUsageActivity.
    // openAdvancedElectricityUsage and onElectricityDalveNiaSelected lead here.
    override fun openElectricityUsage(
        usageIntervalType: UsageIntervalType,
        startDateOpt: String?,
        endDateOpt: String?
    ) {
        currentActivityProvider.currentActivity?.let {
            ElectricityUsageActivity.start(it, usageIntervalType, startDateOpt, endDateOpt)
        }
    }

    // Calls the no-argument openElectricityUsage, which goes through onAction to the basic meter
    // screen, not the smart usage screen above.
    override fun showElectricityUsage() {
        openElectricityUsage()
    }

    // alviRix may be null and is put into the intent as it is. The result returns to the current
    // activity with request code 1001.
    override fun showAlviRix(alviRix: AlviRix?) {
        val activity = currentActivityProvider.currentActivity ?: return
        activity.startActivityForResult(AlviRixActivity.createIntent(activity, alviRix), 1001)
    }

    // ProfileMenuNavigator: each menu entry opens its screen over the current activity.
    private fun startScreen(screen: Class<out Activity>) {
        // No flags are set, so tapping an entry twice stacks two copies of its screen.
        currentActivityProvider.currentActivity?.let { it.startActivity(Intent(it, screen)) }
    }

    override fun openAccountDetails() = startScreen(nz.co.sydedex.feature.account.profile.account.ui.AccountDetailsActivity::class.java)

    override fun openMyDetails() = startScreen(nz.co.sydedex.feature.account.mydetails.ui.UserProfileActivity::class.java)

    override fun openPreferences() = startScreen(nz.co.sydedex.feature.account.profileenhancement.ui.AccountSettingsActivity::class.java)

    override fun openFeedback() = startScreen(FeedbackActivity::class.java)

    override fun openAbout() = startScreen(nz.co.sydedex.feature.account.licenseattribution.view.LicenseAttributionActivity::class.java)

    override fun openInviteFriends() = startScreen(nz.co.selvovik.invite.view.InviteFriendsActivity::class.java)

    // Move house follows the offers resource flag in openMoveOffers.
    override fun openMoveHouse() = openMoveOffers()

    override fun openMeterRead() = openElectricityMeterRead()

    override fun openPaymentOptions() = startScreen(PaymentOptionsActivity::class.java)

    override fun openPaymentHistory() = openBills()

    // No screen for these entries exists in this app.
    override fun openSchoolGenDonation() { }

    override fun openTortano() { }

    override fun openTortanoInfo() { }

    // A null menu id maps to 0; any other id is returned unchanged.
    override fun resolveMenuResourceId(menuId: Int?): Int = menuId ?: 0

    // Signing out is done by HomeActivity, so it only works while HomeActivity is current.
    override fun signOut() {
        runOnHomeActivity { it.signOut() }
    }

    // Deep-link targets (NavigationRoutes).

    // /account/bill/payments: the bills tab, reloaded.
    fun openHomeAndRefresh() = refreshBillsTab()

    // /account/bill/transactions: the bills tab from its start.
    fun openHomeAndReset() = openBillsTab()

    // /account/friend-get-friend
    fun openFriendGetFriend() = openInviteFriends()

    // /account/profile/account-settings
    fun openAccountSettings() = openPreferences()

    // Submit-meter-read links for a meter that is not basic: home, as it is.
    fun openHomeActivity() = openHome()

    // Consumption links for an advanced (smart) meter: the smart usage screen, by month.
    fun openAdvancedElectricityUsage() = openElectricityUsage(UsageIntervalType.MONTHLY, null, null)

    // Consumption links for a basic meter, and showElectricityUsage: the basic meter usage screen.
    fun openElectricityUsage() = onAction()

    // Invite-friend widget (navigation.Navigator).
    override fun openInviteFriend() = openInviteFriends()

    // Property dashboard switchers (DashboardListener): the dashboard tab, and the property
    // profile sheet for the selected site.
    override fun onLoaded() = openDashboardTab()

    // Does nothing unless the current activity is a FragmentActivity. The sheet is shown without
    // posting to the UI thread.
    override fun onError() {
        (currentActivityProvider.currentActivity as? androidx.fragment.app.FragmentActivity)?.let {
            propertyprofile3.PropertyProfileFragment.show(it.supportFragmentManager)
        }
    }

    // Property profile sheet (FragmentPager): its settings button.
    override fun onBackPressed() = openSettings()

    // Sidekick card: its combined electricity and gas buttons open the combined bill-period
    // chart, its electricity button the electricity bill-period chart.
    override fun openDetails() = startScreen(CombinedBillPeriodUsageActivity::class.java)

    // BillPeriodUsageActivity.start is given only the current activity.
    override fun onCurrentBillPeriodElectricityClick() {
        currentActivityProvider.currentActivity?.let { BillPeriodUsageActivity.start(it) }
    }

    // Bill summary widgets: details are in the bills tab; paying opens the payment screen.
    override fun navigateToDetails() = openBills()

    // onCancel and refreshData both open PaymentActivity through launchActivity, so nothing
    // happens if it is already in front.
    override fun onCancel() {
        launchActivity(PaymentActivity::class.java)
    }

    // Payment options: links open like every other web link.
    override fun openUrl2(url: String) = openUrl(url)

    // Bills tab: "make payment" opens the payment screen.
    override fun refreshData() {
        launchActivity(PaymentActivity::class.java)
    }

    // Has the same effect as onDismiss, which is none.
    override fun onDismiss3() = onDismiss()

    // An electricity bill period picked in the usage tab: usage for that period.
    override fun onElectricityDalveNiaSelected(
        usageIntervalType: UsageIntervalType,
        startDateOpt: String?,
        endDateOpt: String?
    ) = openElectricityUsage(usageIntervalType, startDateOpt, endDateOpt)
}
