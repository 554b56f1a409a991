/*
 * Lets the application object supply dependencies to a hero message widget while it is being
 * constructed.
 */
package nz.co.sydedex.dashboardredesign.hero.ui

interface DRDHeroMessageWidgetInjector {
    fun inject(heroMsgWidget: DRDHeroMessageWidgetView)
}
