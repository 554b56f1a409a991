package nz.co.selvovik.home

import android.graphics.drawable.BitmapDrawable
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.billing.topbar.PropertySwitcherFragment
import app.whatsnew2.WhatsNewDialogFragment
import lecho.lib.hellocharts.view.ColumnChartView
import nz.co.brarora.appcommons.ui.toggle.ToggleView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.R
import nz.co.selvovik.invite.widget.dashboardredesign.ui.DRDInviteFriendWidgetView
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroMessageWidgetView
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroView
import nz.co.sydedex.dashboardredesign.list.ui.DRDPropertyListWidgetView
import nz.co.sydedex.dashboardredesign.placeholder.ui.DRDPlaceholderWidgetView
import nz.co.sydedex.dashboardredesign.sidekick.ui.DRDSidekickView
import nz.co.sydedex.feature.account.summary.dashboardredesign.ui.DRDAccountSummaryWidgetView
import nz.co.sydedex.feature.bills.summary.dashboardredesign.ui.DRDBillSummaryWidgetView
import nz.co.sydedex.feature.bills.currentbill.detail.CombinedBillPeriodUsageActivity
import nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.DRDZalleRelView
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.ui.NaturalPriroRoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import propertyprofile3.PropertyProfileFragment

/** What's new and the property dashboard's widgets, switchers and profile sheet. */
class DashboardTest : AppTest() {

    companion object {
        const val PONSONBY = "14 Kowhai Street, Ponsonby, Auckland 1011"
        const val RAGLAN = "27 Rimu Road, Raglan 3225"
    }

    /**
     * The hero, its message and every widget drd/dashboard lists, each from its own
     * data; a property tapped in the property list opens its dashboard.
     */
    @Test
    fun theDashboardShowsTheHeroAndEachWidgetOfItsList() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)

        val root = home.window.decorView
        AppDriver.idleUntil("the invite-friend widget") { shows(root, "Give your friends \$100 and get \$100 when they join.") }
        // The hero shows the property's picture, as the stand-in served it.
        val picture = AppDriver.views(root).single { it is DRDHeroView && it.isShown }.findViewById<ImageView>(R.id.hero_image_middle)
        assertTrue(picture.isShown && picture.drawable is BitmapDrawable)
        assertTrue(AppDriver.backend.requests().contains("GET /img/avatar-villa.png"))
        mapOf(
            DRDHeroMessageWidgetView::class.java to listOf("Kia ora Aroha, your bill is on track this month."),
            DRDBillSummaryWidgetView::class.java to listOf("Your bill for 18 Oct – 17 Nov. Pay by 5 Jan to keep your prompt payment discount."),
            DRDPlaceholderWidgetView::class.java to listOf("This bill period"),
            DRDZalleRelView::class.java to listOf("10 Dec – 16 Dec", "You used 6% more than the week before."),
            DRDPropertyListWidgetView::class.java to listOf(PONSONBY, RAGLAN),
            DRDAccountSummaryWidgetView::class.java to listOf("Electricity and gas at $PONSONBY. Plan: Everyday Saver."),
            DRDInviteFriendWidgetView::class.java to listOf("Give \$100, get \$100", "Give your friends \$100 and get \$100 when they join."),
            DRDBillSummaryWidgetView::class.java to listOf("Amount due", "\$214.37")
        ).forEach { (widget, texts) ->
            AppDriver.idleUntil("${widget.simpleName}: $texts") {
                AppDriver.views(root).singleOrNull { widget.isInstance(it) && it.isShown }?.let { view -> texts.all { shows(view, it) } } == true
            }
        }
        AppDriver.idleUntil("the billing switcher") { shows(root, "Aroha Williams") }

        val selections = AppDriver.backend.received("drd/user/site").size
        AppDriver.tap(AppDriver.views(root).single { it is DRDPropertyListWidgetView && it.isShown }, RAGLAN)
        AppDriver.idleUntil("Raglan's dashboard") { shows(root, "Electricity and bottled gas at $RAGLAN. Plan: Basic.") }
        assertTrue(AppDriver.backend.received("drd/user/site").drop(selections).single().contains("SITE-5012002"))
    }

    /**
     * Picking the other billing account in the switcher shows that account's
     * dashboard, which has a property switcher; its switch button goes back to the default account.
     */
    @Test
    fun theSwitchersChangeTheAccountTheDashboardShows() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val root = home.window.decorView
        AppDriver.idleUntil("the billing switcher") { shows(root, "Aroha Williams") }
        AppDriver.tap(root, "Aroha Williams")
        AppDriver.idleUntil("the billing accounts") { shows(root, "Raglan bach") }
        val selections = AppDriver.backend.received("drd/user/site").size

        AppDriver.tap(root, "Raglan bach")
        var switcher: View? = null
        AppDriver.idleUntil("Raglan's dashboard with its property switcher") {
            switcher = fragments(home.supportFragmentManager).filterIsInstance<PropertySwitcherFragment>().firstNotNullOfOrNull { it.view }
            shows(root, "Electricity and bottled gas at $RAGLAN. Plan: Basic.") && shows(root, "\$32.50") && switcher?.let { shows(it, RAGLAN) } == true
        }
        assertTrue(AppDriver.backend.received("drd/user/site").drop(selections).single().contains("100765432"))

        switcher!!.findViewById<View>(R.id.iconButtonSwitcherBt).performClick()
        AppDriver.idleUntil("the default account's dashboard") {
            shows(root, "Electricity and gas at $PONSONBY. Plan: Everyday Saver.") && shows(root, "Aroha Williams")
        }
        assertTrue(AppDriver.backend.requests().contains("DELETE /api/drd/user/site"))
    }

    /** After a switch (or should the switcher test stop half way), the stand-in goes back to the default account for the tests after it. */
    @After
    fun backToTheDefaultAccount() = AppDriver.backToTheDefaultAccount()

    /** The switcher's property icon opens the profile sheet of the selected property. */
    @Test
    fun thePropertyIconOpensThePropertyProfile() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.idleUntil("the property icon") { home.findViewById<View>(R.id.tortanoView)?.isShown == true }

        home.findViewById<View>(R.id.tortanoView).performClick()
        var sheet: View? = null
        AppDriver.idleUntil("the property profile") {
            sheet = fragments(home.supportFragmentManager).filterIsInstance<PropertyProfileFragment>().firstNotNullOfOrNull { it.view }
            sheet?.let { shows(it, PONSONBY) && shows(it, "Ponsonby home") } == true
        }

        // Its moving-house action starts the move.
        AppDriver.tap(sheet!!, home.getString(R.string.property_profile_moving_house_button))
        val app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        AppDriver.idleUntil("the move") {
            generateSequence { app.nextStartedActivity }.any { it.component?.className?.contains(".AlraVo") == true }
        }
    }

    /** A feature the backend announces shows over home once; the app marks it seen and its action opens its link. */
    @Test
    fun whatsNewShowsAnAnnouncedFeatureAndOpensItsLink() {
        val url = AppDriver.backend.url()
        AppDriver.backend.addNewFeature(
            """{"title": "Gas use by day", "description": "See your gas use for each day.", "imageUrl": "${url}img/whatsnew-gas.png",
               "actionLabel": "See gas use", "actionUrl": "${url}app/account/usage/natural-gas"}"""
        )
        val seen = AppDriver.backend.received("profile/newFeaturesSeen").size
        val home = AppDriver.startSignedIn(HomeActivity::class.java)

        var dialog: WhatsNewDialogFragment? = null
        AppDriver.idleUntil("what's new") {
            dialog = home.supportFragmentManager.fragments.filterIsInstance<WhatsNewDialogFragment>().firstOrNull { it.view != null }
            dialog != null
        }
        assertTrue(AppDriver.backend.received("profile/newFeaturesSeen").size > seen)
        assertFalse(AppDriver.backend.read("GET notifications/newFeatures").contains("Gas use by day"))

        // The user swipes to the announced feature, the last page, and taps its action.
        val pager = AppDriver.views(dialog!!.requireView()).filterIsInstance<ViewPager>().single()
        pager.currentItem = pager.adapter!!.count - 1
        AppDriver.idleUntil("the announced feature") { shows(dialog!!.requireView(), "See gas use") }
        AppDriver.tap(dialog!!.requireView(), "See gas use")
        AppDriver.nextActivity(NaturalPriroRoActivity::class.java)
    }

    /** The sidekick card shows the bill period so far from drd/sidekick; its info icon explains the estimate, its My products link opens the products tab. */
    @Test
    fun theSidekickShowsTheBillPeriodSoFarAndItsLinkOpensProducts() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val card = sidekick(home)
        listOf("Bill period 18 Nov – 17 Dec", "Spent so far", "187", ".42", "Estimated bill \$214", "Electricity", "\$142.18", "Gas",
            "\$45.24", "Next bill 19 Dec", "18 Nov", "17 Dec", "View usage").forEach { assertTrue(it, shows(card, it)) }

        // Its info icon explains the bill estimate.
        card.findViewById<View>(R.id.estimatedUsageInfoIcon).performClick()
        val app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        AppDriver.idleUntil("the bill's info") {
            generateSequence { app.nextStartedActivity }.any {
                it.component?.className?.endsWith(".InfoOverlayActivity") == true &&
                    it.getCharSequenceExtra("styled_description_key").toString() == "Your bill is based on actual meter reads."
            }
        }

        val taps = { com.google.firebase.analytics.FirebaseAnalytics.getInstance(home).events.filter { it.startsWith("sideKickViewCTATap ") } }
        val tapped = taps().size
        AppDriver.tap(card, "My products")
        AppDriver.idleUntil("the products tab") { home.supportFragmentManager.findFragmentByTag("products")?.isAdded == true }
        // One tap is logged, for the button tapped.
        assertEquals(listOf("myProducts"), taps().drop(tapped).map { Regex("ctaName=(\\w+)").find(it)?.groupValues?.get(1) })
    }

    /**
     * The sidekick's View usage button opens the bill-period chart of Ponsonby's electricity
     * and gas: one stacked column per day of usage/consolidation/aggregatedSiteUsage, the last day
     * selected; a tap on another day selects it, one on the chart's empty edge changes nothing; the
     * $/kWh toggle sends the other metric and shows the chart in it (and, tapped again, back).
     */
    @Test
    fun theSidekickButtonOpensTheBillPeriodChart() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val fetches = { AppDriver.backend.requests().count { it == "GET /api/usage/consolidation/aggregatedSiteUsage" } }
        val fetched = fetches()
        AppDriver.tap(sidekick(home), "View usage")
        val screen = AppDriver.nextActivity(CombinedBillPeriodUsageActivity::class.java).window.decorView
        AppDriver.idleUntil("the bill-period chart") { shows(screen, "Sun 13 Dec") }
        assertTrue(fetches() > fetched)
        listOf("14 Kowhai Street, Ponsonby", "18 Nov – 17 Dec", "Day 26 of 30", "Energy used so far", "Estimated bill")
            .forEach { assertTrue(it, shows(screen, it)) }

        // Each metric's figures: the energy used so far, the first day's column (electricity, gas), the last day and the first.
        val dollars = listOf("\$187.42", listOf(4.51f, 1.37f), "\$7.46", "\$4.51")
        val kwh = listOf("923.4", listOf(17.3f, 11.4f), "28.7 kWh", "17.3 kWh")
        val chart = AppDriver.views(screen).filterIsInstance<ColumnChartView>().single()
        val showsIn = { metric: List<Any>, day: Int ->
            val columns = chart.columnChartData.columns
            shows(screen, metric[0] as String) && shows(screen, metric[day] as String) &&
                columns.size == 5 + 26 + 3 && columns[5].values.map { it.value } == metric[1]
        }
        // The stand-in keeps the metric last sent; the screen starts in it.
        val (first, other) = if ("\"selectedMetric\":\"kw\"" in AppDriver.backend.read("GET usage/consolidation/aggregatedSiteUsage")) kwh to dollars else dollars to kwh
        AppDriver.idleUntil("the chart in the stand-in's metric") { showsIn(first, 2) }
        // The day the chart selects as it loads is no tap: only a tap vibrates.
        val vibrator = shadowOf(screen.context.getSystemService(Vibrator::class.java))
        assertEquals(0L, vibrator.milliseconds)

        chart.onValueTouchListener.onValueSelected(5, 0, chart.columnChartData.columns[5].values[0])
        assertEquals(1L, vibrator.milliseconds)
        AppDriver.idleUntil("the first day") { shows(screen, "Wed 18 Nov") && shows(screen, first[3] as String) }
        chart.onValueTouchListener.onValueSelected(2, 0, null)
        AppDriver.idleUntil("the tap on the empty edge") { true }
        assertTrue(shows(screen, "Wed 18 Nov"))

        val sent = AppDriver.backend.received("usage/changeMetric").size
        for (metric in listOf(other, first)) {
            val toggle = AppDriver.views(screen).filterIsInstance<ToggleView>().single()
            toggle.findViewById<View>(if (toggle.selected == ToggleView.Side.LEFT) R.id.toggleRight else R.id.toggleLeft).performClick()
            AppDriver.idleUntil("the chart in the other metric") { showsIn(metric, 3) }
            // The side selected is the one labelled with the metric shown.
            val selectedLabel = toggle.findViewById<TextView>(if (toggle.selected == ToggleView.Side.LEFT) R.id.toggleLeft else R.id.toggleRight).text
            assertEquals(metric === kwh, "kWh" in selectedLabel)
        }
        AppDriver.idleUntil("both metrics sent") { AppDriver.backend.received("usage/changeMetric").size >= sent + 2 }
        val bodies = AppDriver.backend.received("usage/changeMetric").drop(sent)
        assertTrue(bodies.toString(), bodies.any { "\"kw\"" in it } && bodies.any { "\"dollar\"" in it })
    }

    /** The dashboard's sidekick card, once it shows the stand-in's figures. */
    private fun sidekick(home: HomeActivity): View {
        var card: View? = null
        AppDriver.idleUntil("the sidekick card") {
            card = AppDriver.views(home.window.decorView).firstOrNull { it is DRDSidekickView && it.isShown }
            card?.let { shows(it, "Spent so far") } == true
        }
        return card!!
    }

    /** Whether a shown text under [root] holds [text]. */
    private fun shows(root: View, text: String) = AppDriver.views(root)
        .any { it is android.widget.TextView && it.isShown && text in it.text.toString() }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + if (it.isAdded) fragments(it.childFragmentManager) else emptyList() }
}
