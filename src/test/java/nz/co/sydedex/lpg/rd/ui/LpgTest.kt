package nz.co.sydedex.lpg.rd.ui

import android.view.View
import android.view.ViewGroup
import app.resources.R
import com.google.android.material.navigation.NavigationBarItemView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdRadioButton
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdStepperView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 59 to 61: the LPG orders tab, placing an order and its confirmation. */
class LpgTest : AppTest() {

    /** Home shows the bottled gas tab for this customer; tapping it opens the orders screen. */
    private fun openOrders(home: HomeActivity): LpgTabsActivity {
        fun tab() = AppDriver.views(home.window.decorView).filterIsInstance<NavigationBarItemView>()
            .singleOrNull { it.isShown && it.itemData?.title == "Bottled gas" }
        AppDriver.idleUntil("the bottled gas tab") { tab() != null }
        tab()!!.performClick()
        return AppDriver.nextActivity(LpgTabsActivity::class.java)
    }

    /** Job 59: the order status and the delivery history of the stand-in's LPG supply point. */
    @Test
    fun theOrdersTabShowsStatusAndHistory() {
        val orders = openOrders(AppDriver.startSignedIn(HomeActivity::class.java))
        AppDriver.idleUntil("the status and history") { AppDriver.texts(orders).containsAll(listOf("Raglan bach", "09 Nov")) }
        assertTrue(AppDriver.texts(orders).containsAll(listOf("Delivery successful", "Your last order was delivered on 9 Nov.")))
    }

    /** Jobs 60 and 61: an order of 3 bottles with the questions answered, confirmed, then shown in the status. */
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
}
