package nz.co.sydedex.feature.account.licenseattribution.view

import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import nz.co.selvovik.home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 67: "About" in the profile menu lists the open-source licences of the app's asset. */
@RunWith(RobolectricTestRunner::class)
class LicenseAttributionTest : AppTest() {

    @Test
    fun aboutListsTheLicencesFromTheAsset() {
        val home = AppDriver.startSignedIn(HomeActivity::class.java)
        AppDriver.openProfileEntry(home, "About")
        val licences = AppDriver.nextActivity(LicenseAttributionActivity::class.java)

        AppDriver.idleUntil("the licence list") {
            // Library rows start with a space that carries their bullet.
            AppDriver.texts(licences).map { it.trim() }.containsAll(listOf("Apache License v2.0", "AndroidX AppCompat"))
        }
    }
}
