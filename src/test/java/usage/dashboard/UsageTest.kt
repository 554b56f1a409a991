package usage.dashboard

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.genesis.feature.usage.electricity.basic.ui.ElectricityBasicMeterUsageActivity
import nz.co.sydedex.genesis.feature.usage.electricity.smart.ui.ElectricityUsageActivity
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.ui.NaturalPriroRoActivity
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.ui.AdvanceNaturalPriroRoActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The usage tab, its widgets and the usage charts they and the usage links open. */
class UsageTest : AppTest() {

    private fun openUsageTab() = AppDriver.startOnTab(HomeActivity.Launcher.Tab.PRODUCTS, "14 Kowhai Street, Ponsonby, Auckland 1011")

    /** Opens an app link from outside, as the system does with a link's intent; returns the intent of the [screen] it starts. */
    private fun openLink(path: String, screen: Class<out Activity>): Intent {
        AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.openLink("https://www.selvovik.nz/app/$path")
        AppDriver.nextActivity(HomeActivity::class.java)
        return AppDriver.nextIntent(screen)
    }

    /** The usage tab lists the widgets of usage/usageAtAGlance, each filled from its own data; the usage summary names the customer. */
    @Test
    fun theUsageTabShowsTheWidgetsOfTheProperty() {
        val home = openUsageTab()

        AppDriver.idleUntil("the widgets' values") { AppDriver.texts(home).containsAll(listOf("$146.43", "$45.24", "512.4 kWh", "$187.42")) }
        assertTrue(AppDriver.texts(home).containsAll(listOf("Electricity this bill period", "Gas this bill period", "Usage summary")))

        // The usage summary's accounts open under the customer's name and number.
        AppDriver.tap(home.window.decorView, "See all accounts")
        AppDriver.idleUntil("the customer's accounts") { "Aroha Williams · Customer number 1002 345 67" in AppDriver.texts(home) }
    }

    /** Opens the usage tab, waits for the widget's [value] and taps its [title]; returns the [chart] screen it opens. */
    private fun <T : Activity> openChart(title: String, value: String, chart: Class<T>): T {
        val home = openUsageTab()
        AppDriver.idleUntil("the widget $title") { value in AppDriver.texts(home) }
        AppDriver.tap(home.window.decorView, title)
        return AppDriver.nextActivity(chart)
    }

    /** The electricity widget opens the smart meter chart, which loads the interval the user picks: hours straight from the months, then days. */
    @Test
    fun theElectricityWidgetOpensTheUsageChart() {
        val chart = openChart("Electricity this bill period", "$146.43", ElectricityUsageActivity::class.java)
        AppDriver.idleUntil("the monthly chart") { "2026" in AppDriver.texts(chart) }
        val tabs = AppDriver.views(chart.window.decorView).filterIsInstance<TabLayout>().single()
        tabs.selectTab(tabs.getTabAt(2))
        AppDriver.idleUntil("the hourly chart") { AppDriver.texts(chart).containsAll(listOf("Tuesday 15 December", "Tue 15 Dec, 23:00")) }
        tabs.selectTab(tabs.getTabAt(1))
        AppDriver.idleUntil("the daily chart") { "9 \u2013 15 December" in AppDriver.texts(chart) }
        assertTrue(AppDriver.backend.requests().any { "aggregatedSiteUsage/daily" in it.toString() })
    }

    /** When the chart's months fail to load, the other intervals can still be picked. */
    @Test
    fun aFailedLoadOfTheMonthsLeavesTheOtherIntervalsOpen() {
        AppDriver.backend.failNext("GET usage/electricity/aggregatedSiteUsage/monthly", 503, "/error/unavailable", "Usage is not available now.")
        val chart = openChart("Electricity this bill period", "$146.43", ElectricityUsageActivity::class.java)
        val tabs = AppDriver.views(chart.window.decorView).filterIsInstance<TabLayout>().single()
        AppDriver.idleUntil("the failed load") { AppDriver.backend.requests().any { "aggregatedSiteUsage/monthly" in it.toString() } }
        AppDriver.idleUntil("the tabs") { (tabs.getChildAt(0) as ViewGroup).children.all { it.isEnabled } }
    }

    /** The gas widget opens the smart gas chart; its hours show straight from the months. */
    @Test
    fun theGasWidgetOpensTheGasChart() {
        val chart = openChart("Gas this bill period", "$45.24", AdvanceNaturalPriroRoActivity::class.java)
        AppDriver.idleUntil("the monthly gas chart") { AppDriver.texts(chart).containsAll(listOf("2026", "December 2026")) }
        AppDriver.views(chart.window.decorView).filterIsInstance<TabLayout>().single().let { it.selectTab(it.getTabAt(2)) }
        AppDriver.idleUntil("the hourly gas chart") { AppDriver.texts(chart).containsAll(listOf("Tuesday 15 December", "Tue 15 Dec, 23:00")) }
    }

    /**
     * A usage link opens the basic meter's bill-period chart. It loads this year's bill
     * periods as it opens; here their answer comes in before the screen is drawn, and so before its
     * menu is prepared, and the chart still shows them.
     */
    @Test
    fun aUsageLinkOpensTheBasicMeterChart() {
        val screen = Robolectric.buildActivity(ElectricityBasicMeterUsageActivity::class.java, openLink("account/usage/consumption", ElectricityBasicMeterUsageActivity::class.java))
            .create().start().postCreate(null).resume()
        val chart = screen.get()
        AppDriver.idleUntil("the chart's answer before the screen is drawn") {
            AppDriver.views(chart.window.decorView).any { it is TextView && it.text.toString() == "12 Jan 2027" }
        }
        assertTrue(AppDriver.backend.requests().any { "usage/electricity/basic/usageDetails?year=${java.time.Year.now()}" in it.toString() })
        screen.visible()
        AppDriver.idleUntil("the chart and its menu") { AppDriver.texts(chart).containsAll(listOf("1 Nov \u2013 30 Nov 2026", "Next scheduled read", "Action metrics")) }
    }

    /** The natural gas link opens the gas bill-period chart. */
    @Test
    fun theGasLinkOpensTheGasChart() {
        val chart = Robolectric.buildActivity(NaturalPriroRoActivity::class.java, openLink("account/usage/natural-gas", NaturalPriroRoActivity::class.java)).setup().get()

        AppDriver.idleUntil("the gas chart") { AppDriver.texts(chart).containsAll(listOf("1 Nov \u2013 30 Nov 2026", "$52.08", "Last meter read")) }
    }
}
