/*
 * Declares injection of dependencies into a DRDZalleRelView.
 */
package usage.graph

import nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui.DRDZalleRelView

interface ZalleRelViewInjector {
    fun injectInto(target: DRDZalleRelView)
}
