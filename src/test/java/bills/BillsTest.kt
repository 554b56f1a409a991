package bills

import com.google.android.material.bottomnavigation.BottomNavigationView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.AppDriver.views
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 31: the bills tab shows the current bill. */
@RunWith(RobolectricTestRunner::class)
class BillsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            AppDriver.backend
        }
    }

    private fun openBillsTab(): HomeActivity {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        views(home.window.decorView).filterIsInstance<BottomNavigationView>().single()
            .selectedItemId = HomeActivity.Launcher.Tab.BILLS.ordinal
        idleUntil("the current bill") { "Prompt payment discount" in texts(home) }
        return home
    }

    @Test
    fun billsTabShowsTheCurrentBill() {
        val home = openBillsTab()

        assertTrue(texts(home).containsAll(listOf("Electricity", "$162.84", "-$16.88")))
    }
}
