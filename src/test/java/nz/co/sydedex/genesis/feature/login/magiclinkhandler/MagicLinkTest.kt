package nz.co.sydedex.genesis.feature.login.magiclinkhandler

import android.app.Activity
import android.content.Intent
import android.net.Uri
import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.R
import nz.co.selvovik.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Job 10: opening a sign-in link signs the user in and opens home. */
class MagicLinkTest : AppTest() {

    @Test
    fun openingTheSignInLinkOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        val link = AppDriver.backend.magicLink(app.getString(R.string.magic_link_scheme), "verifier-0123456789")
        // As the system does: the activity whose intent filter takes the link opens it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        val handler = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        Robolectric.buildActivity(Class.forName(handler).asSubclass(Activity::class.java), intent).setup()

        AppDriver.nextActivity(HomeActivity::class.java)
        assertTrue("verifier-0123456789" in AppDriver.backend.received("b2c/token").last())
    }
}
