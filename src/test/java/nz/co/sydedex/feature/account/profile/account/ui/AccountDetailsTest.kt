/*
 * Opens account details from the profile menu and collects every text shown while scrolling each
 * RecyclerView to its end. It then checks that set for the account, the plans of both properties,
 * their rates and the email preferences.
 */
package nz.co.sydedex.feature.account.profile.account.ui

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.AppDriver.views
import nz.co.selvovik.AppTest
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Account details from the profile menu show the account, the plans with their rates and discounts, and the email preferences. */
class AccountDetailsTest : AppTest() {

    @Test
    fun accountDetailsShowThePlansOfBothProperties() {
        val details = AppDriver.openProfileEntry("Account details", AccountDetailsActivity::class.java)
        // The account is drawn a moment after it arrives.
        idleUntil("the account") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60)); "Aroha Williams" in texts(details) }

        // A set that grows on each scroll step, because rows scrolled off screen are missing from
        // any single snapshot of the texts.
        val seen = texts(details).toMutableSet()
        views(details.window.decorView).filterIsInstance<RecyclerView>().forEach { list ->
            while (list.canScrollVertically(1)) {
                // Half a list height per step makes each view overlap the last, so no row is
                // skipped. The loop ends once canScrollVertically(1) is false.
                list.scrollBy(0, list.height / 2)
                idleUntil("the list to scroll") { true }
                seen += texts(details)
            }
        }
        listOf("Account holder", "1002 345 67", "Your plans", "14 Kowhai Street, Ponsonby, Auckland 1011", "Everyday Saver",
            "27 Rimu Road, Raglan 3225", "Bottled gas 45kg", "\$1.05/day", "\$0.2860/kWh", "Email preferences", "Bills by email")
            .forEach { assertTrue("$it in $seen", it in seen) }
    }
}
