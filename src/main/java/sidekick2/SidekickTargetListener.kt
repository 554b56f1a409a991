/*
 * Callback that receives the DRDSidekickView chosen as sidekick target.
 */
package sidekick2

import nz.co.sydedex.dashboardredesign.sidekick.ui.DRDSidekickView

interface SidekickTargetListener {
    fun onSidekickTarget(target: DRDSidekickView)
}
