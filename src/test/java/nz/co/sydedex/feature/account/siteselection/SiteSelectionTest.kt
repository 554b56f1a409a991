package nz.co.sydedex.feature.account.siteselection

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppDriver.backend
import nz.co.selvovik.AppDriver.idleUntil
import nz.co.selvovik.AppDriver.texts
import nz.co.selvovik.AppTest
import nz.co.selvovik.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test

/** The site selection, started by its intent, lists the accounts with their properties; a pick is saved to the profile and closes it. */
class SiteSelectionTest : AppTest() {

    /** The pick selects the other account at the stand-in; it goes back to the default one for the tests after this. */
    @After
    fun backToTheDefaultAccount() = AppDriver.backToTheDefaultAccount()

    @Test
    fun aPickedPropertyIsSavedAndTheSelectionCloses() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        home.startActivity(Intent(home, SiteSelectionActivity::class.java))
        val selection = AppDriver.nextActivity(SiteSelectionActivity::class.java)
        // The account of the selected property shows its properties; the other one opens when tapped.
        idleUntil("the accounts") { texts(selection).containsAll(listOf("Choose a property", "Ponsonby home", "14 Kowhai Street, Ponsonby, Auckland 1011", "Raglan bach")) }
        AppDriver.tap(selection.window.decorView, "Raglan bach")
        // Rows below the screen's end are scrolled into view.
        val list = AppDriver.views(selection.window.decorView).filterIsInstance<RecyclerView>().single()
        idleUntil("Raglan's property") { ("27 Rimu Road, Raglan 3225" in texts(selection)).also { if (!it) list.scrollBy(0, list.height / 2) } }

        val saved = backend.received("profile").size
        AppDriver.tap(selection.window.decorView, "27 Rimu Road, Raglan 3225")
        idleUntil("the selection to close") { selection.isFinishing }
        val body = backend.received("profile").drop(saved).single()
        assertTrue(body, "SITE-5012002" in body && "100765432" in body)
    }
}
