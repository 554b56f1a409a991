/*
 * Activity whose only override returns the maintenance fragment's fully qualified class name as
 * its default fragment.
 */
package nz.co.sydedex.maintenance.ui

import maintenance.ui.MaintenanceFragment
import nz.co.brarora.appcommons.ui.SingleFragmentActivity

class MaintenanceActivity : SingleFragmentActivity() {
    override fun defaultFragmentName(): String = MaintenanceFragment::class.java.name
}
