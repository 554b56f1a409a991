package bills

import android.app.DownloadManager
import android.database.Cursor
import android.database.CursorWrapper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.AppDriver.views
import nz.co.selvovik.R
import nz.co.selvovik.AppTest
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager

/** The bills tab with the current bill, its credit extension and the transaction history. */
class BillsTest : AppTest() {

    private fun openBillsTab() = AppDriver.startOnTab(HomeActivity.Launcher.Tab.BILLS, "Prompt payment discount")

    @Test
    fun billsTabShowsTheCurrentBill() {
        val home = openBillsTab()

        assertTrue(texts(home).containsAll(listOf("Electricity", "$162.84", "-$16.88")))
    }

    /** After switching to the second account with the account switcher's call, its common bill summary shows, with its credit. */
    @Test
    fun secondAccountShowsItsCommonBillSummary() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.onSecondAccount(home) {
            AppDriver.openTab(home, HomeActivity.Launcher.Tab.BILLS)
            idleUntil("the common bill summary") { "Nothing to pay this month." in texts(home) }
            assertTrue(texts(home).any { it.contains("1007 654 32") })
            assertTrue(texts(home).toString(), "$32.50" in texts(home))
        }
    }

    /** The extension prompt of the current bill, confirmed, is sent and its answer shown. */
    @Test
    fun creditExtensionIsRequestedFromTheCurrentBill() {
        val home = openBillsTab()
        val sent = AppDriver.backend.requests().count { it == "POST /api/calreTra/requestExtension" }

        home.findViewById<View>(R.id.currentBillCalreTraButton).performClick()
        idleUntil("the extension sheet") { home.supportFragmentManager.findFragmentByTag("credit_extension") != null }
        val sheet = (home.supportFragmentManager.findFragmentByTag("credit_extension") as DialogFragment).dialog!!.window!!.decorView
        val sheetTexts = { views(sheet).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() } }
        assertTrue(sheetTexts().contains("Apply for a payment extension"))
        sheet.findViewById<View>(R.id.calreTraConfirm).performClick()

        idleUntil("the extension answer") { "Your new due date is 19 Jan 2027" in sheetTexts() }
        assertEquals(sent + 1, AppDriver.backend.requests().count { it == "POST /api/calreTra/requestExtension" })
    }

    /** Opens the bills tab's transactions sub tab once its first page shows. */
    private fun openTransactions(): HomeActivity {
        val home = openBillsTab()
        views(home.window.decorView).filterIsInstance<TabLayout>().single().getTabAt(1)!!.select()
        idleUntil("the first page") { "December 2026" in texts(home) }
        return home
    }

    /**
     * The transactions sub tab lists the first page; scrolling to its end loads the next; a
     * filter picked from the screen's filter label narrows the list to its entries.
     */
    @Test
    fun transactionHistoryLoadsTheNextPageOnScrollAndFilters() {
        val home = openTransactions()

        val list = home.findViewById<RecyclerView>(R.id.billsRecyclerView)
        idleUntil("the last entry of the next page") {
            list.scrollBy(0, list.height)
            "$231.92" in texts(home)
        }
        assertTrue(AppDriver.backend.requests().contains("GET /api/transactions/transactionHistory?startDate=2026-04-01&endDate=2026-09-30"))

        AppDriver.tap(home.window.decorView, "Filter")
        idleUntil("the filters") { home.supportFragmentManager.findFragmentByTag("bottom_sheet") != null }
        val sheet = (home.supportFragmentManager.findFragmentByTag("bottom_sheet") as DialogFragment).dialog!!.window!!.decorView
        AppDriver.tap(sheet, "Credits and refunds")
        idleUntil("the credits") { "Filtered" in texts(home) && "$231.92" !in texts(home) }
        assertTrue(texts(home).containsAll(listOf("August 2026", "Winter energy credit", "-$50.00")))
        assertTrue(texts(home).none { it == "Bill" || it.startsWith("Payment") })
    }

    /** A bill's download action hands the PDF's address, with the user's token, to the download manager. */
    @Test
    @Config(shadows = [DownloadsWithNullChecks::class])
    fun billPdfDownloadIsQueuedWithTheToken() {
        val home = openTransactions()
        val list = home.findViewById<RecyclerView>(R.id.billsRecyclerView)
        // A payment made earlier in the run may stand above the bill: the list is scrolled to it.
        idleUntil("the first bill's download") {
            views(list).any { it.id == R.id.transaction_action && it.isShown } || false.also { list.scrollBy(0, list.height / 3) }
        }
        val downloads = shadowOf(home.getSystemService(DownloadManager::class.java))
        val queued = downloads.requestCount

        views(list).first { it.id == R.id.transaction_action && it.isShown }.performClick()

        idleUntil("the download") { downloads.requestCount == queued + 1 }
        val request = shadowOf(downloads.getRequest(queued.toLong()))
        assertEquals(AppDriver.backend.url() + "api/bill/download/INV-2026-1187", request.uri.toString())
        assertTrue(request.requestHeaders.any { it.first == "Authorization" && it.second.startsWith("Bearer ") })
    }
}

/** The device's download cursor answers isNull; Robolectric's doesn't, so this one does for absent columns. */
@Implements(DownloadManager::class)
class DownloadsWithNullChecks : ShadowDownloadManager() {
    @Implementation
    override fun query(query: DownloadManager.Query): Cursor = object : CursorWrapper(super.query(query)) {
        override fun isNull(columnIndex: Int) = columnIndex < 0
    }
}
