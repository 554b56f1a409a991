/*
 * Supplies which DRDHeroView subclass to use, returned as a Class object.
 */
package dashboard

import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroView

interface HeroViewProvider {

    fun getHeroViewClass(): Class<out DRDHeroView>
}
