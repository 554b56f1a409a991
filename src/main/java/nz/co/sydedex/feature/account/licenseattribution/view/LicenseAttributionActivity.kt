/*
 * Supplies LicenseListFragment's class name as the default fragment name to
 * SingleFragmentActivity.
 */
package nz.co.sydedex.feature.account.licenseattribution.view

import app.licenses.LicenseListFragment
import nz.co.brarora.appcommons.ui.SingleFragmentActivity

class LicenseAttributionActivity : SingleFragmentActivity() {
    override fun defaultFragmentName(): String = LicenseListFragment::class.java.name
}
