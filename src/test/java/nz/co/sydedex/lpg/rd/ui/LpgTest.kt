package nz.co.sydedex.lpg.rd.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import app.resources.R
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.tabs.TabLayout
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdRadioButton
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdStepperView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.lpg.ui.LpgOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric

/** The LPG orders tab, placing an order and its confirmation, and the legacy order. */
class LpgTest : AppTest() {

    /** Each test starts from the stand-in's LPG data as loaded: an order placed by another holds off the next. */
    @Before
    fun freshOrders() = AppDriver.backend.reset("lpg")

    /** Home shows the bottled gas tab for this customer; tapping it opens the orders screen. */
    private fun openOrders(home: HomeActivity): LpgTabsActivity {
        fun tab() = AppDriver.views(home.window.decorView).filterIsInstance<NavigationBarItemView>()
            .singleOrNull { it.isShown && it.itemData?.title == "Bottled gas" }
        AppDriver.idleUntil("the bottled gas tab") { tab() != null }
        tab()!!.performClick()
        return AppDriver.nextActivity(LpgTabsActivity::class.java)
    }

    /** The order status and the delivery history of the stand-in's LPG supply point; a tap on its tab turns to the history. */
    @Test
    fun theOrdersTabShowsStatusAndHistory() {
        val orders = openOrders(AppDriver.startSignedIn(HomeActivity::class.java))
        AppDriver.idleUntil("the status and history") { AppDriver.texts(orders).containsAll(listOf("Raglan bach", "09 Nov")) }
        assertTrue(AppDriver.texts(orders).containsAll(listOf("Delivery successful", "Your last order was delivered on 9 Nov.")))

        orders.findViewById<TabLayout>(R.id.viewIdLowerN1).getTabAt(1)!!.view.performClick()
        assertEquals(1, orders.findViewById<ViewPager>(R.id.viewIdA1).currentItem)
        assertTrue(AppDriver.texts(orders).containsAll(listOf("30 Aug", "2 × 45 kg bottles delivered")))
    }

    /** An order of 3 bottles with the questions answered, confirmed, then shown in the status. */
    @Test
    fun anOrderPlacedIsConfirmedAndShowsInTheStatus() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val orders = openOrders(home)
        // The button acts on the site the status selects, so it is pressed once the status shows.
        AppDriver.idleUntil("the status and its place order button") { "Raglan bach" in AppDriver.texts(orders) && orders.findViewById<View>(R.id.placeOrder)?.isShown == true }
        orders.findViewById<View>(R.id.placeOrder).performClick()
        val form = AppDriver.nextActivity(LpgPlaceOrderActivity::class.java)
        AppDriver.idleUntil("the order form") { "Order bottled gas" in AppDriver.texts(form) }

        // Up to the most allowed, which shows the note; one back down hides it.
        val buttons = form.findViewById<DrdStepperView>(R.id.lpg_place_order_fragment__sv_bottles_to_order).getChildAt(0) as ViewGroup
        val (minus, plus) = buttons.getChildAt(0) to buttons.getChildAt(1)
        repeat(3) { plus.performClick() }
        assertTrue("You can order up to 4 bottles at a time." in AppDriver.texts(form))
        minus.performClick()
        assertFalse("You can order up to 4 bottles at a time." in AppDriver.texts(form))

        // Placing waits for both questions.
        val submit = form.findViewById<View>(R.id.lpg_place_order_fragment__btn_place_order)
        fun radios() = AppDriver.views(form.window.decorView).filterIsInstance<DrdRadioButton>()
        AppDriver.idleUntil("the questions") { radios().size == 4 }
        val radios = radios()
        radios[0].performClick()
        assertFalse(submit.isEnabled)
        radios[3].performClick()
        assertTrue(submit.isEnabled)
        submit.performClick()

        val confirmation = AppDriver.nextActivity(LpgPlaceOrderConfirmationActivity::class.java)
        AppDriver.idleUntil("the confirmation") { "Thanks, Aroha" in AppDriver.texts(confirmation) }
        val sent = AppDriver.backend.received("lpg/placeOrder").last()
        assertTrue(sent, "\"numberOfBottles\":3" in sent && "\"supplyAgreementId\":\"SA-77001\"" in sent)
        assertTrue(sent, "\"medicalDependency\":true" in sent && "\"onlyHeatSource\":false" in sent)
        val reference = Regex("LPG-ORD-\\d+").find(AppDriver.texts(confirmation).joinToString())!!.value
        confirmation.findViewById<View>(R.id.ctaButton).performClick()
        assertTrue(confirmation.isFinishing)

        val again = openOrders(home)
        AppDriver.idleUntil("the new order in the status and the history") {
            AppDriver.texts(again).containsAll(listOf(reference, "3 × 45 kg bottles", "3 × 45 kg bottles delivered", "Processing order"))
        }
    }

    /** The legacy order screen, started by its intent, asks its questions and places the order with the answers. */
    @Test
    fun aLegacyOrderSendsItsAnswersAndIsConfirmed() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        val order = Robolectric.buildActivity(LpgOrderActivity::class.java, Intent(home, LpgOrderActivity::class.java)).setup().get()
        AppDriver.idleUntil("the order form") { "27 Rimu Road, Raglan 3225 (bottles by the back shed)" in AppDriver.texts(order) }

        // One bottle fewer than the two offered; the form's buttons are fewer, more and place order.
        val (fewer, _, placeOrder) = AppDriver.views(order.window.decorView).filterIsInstance<Button>()
        fewer.performClick()
        placeOrder.performClick()

        // No to the first question, yes to the second; the questionnaire then closes.
        AppDriver.idleUntil("the first question") { "Does anyone at the property rely on gas for medical reasons?" in AppDriver.texts(order) }
        order.findViewById<View>(R.id.noText).performClick()
        order.findViewById<View>(R.id.viewIdLowerJ).performClick()
        AppDriver.idleUntil("the second question") { "Is gas your only way to heat the home or water?" in AppDriver.texts(order) }
        order.findViewById<View>(R.id.yesText).performClick()
        order.findViewById<View>(R.id.viewIdLowerJ).performClick()
        AppDriver.idleUntil("the form again") { order.findViewById<View>(R.id.titleText) == null }

        placeOrder.performClick()
        AppDriver.idleUntil("the confirmation") { AppDriver.texts(order).any { it.startsWith("We'll deliver your bottles within 3 working days. Your reference is LPG-ORD-") } }
        val sent = AppDriver.backend.received("lpg/placeOrder").last()
        assertTrue(sent, "\"numberOfBottles\":1" in sent && "\"supplyAgreementId\":\"SA-77001\"" in sent)
        assertTrue(sent, "\"medicalDependency\":false" in sent && "\"onlyHeatSource\":true" in sent)
    }
}
