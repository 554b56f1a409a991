/*
 * Lets the application object inject the presenter into a hero view during its construction.
 */
package nz.co.sydedex.dashboardredesign.hero.ui

interface DRDHeroViewInjector {
    fun inject(heroWidget: DRDHeroView)
}
