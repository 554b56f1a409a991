package nz.co.sydedex.feature.account.licenseattribution.view

import nz.co.selvovik.AppDriver
import nz.co.selvovik.AppTest
import org.junit.Test

/** "About" in the profile menu lists the open-source licences of the app's asset. */
class LicenseAttributionTest : AppTest() {

    @Test
    fun aboutListsTheLicencesFromTheAsset() {
        val licences = AppDriver.openProfileEntry("About", LicenseAttributionActivity::class.java)

        AppDriver.idleUntil("the licence list") {
            // Library rows start with a space that carries their bullet.
            AppDriver.texts(licences).map { it.trim() }.containsAll(listOf("Apache License v2.0", "AndroidX AppCompat"))
        }
    }
}
