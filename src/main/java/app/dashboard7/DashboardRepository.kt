/*
 * Contract for dashboard data. Every getter that takes forceUpdate returns an ApiDataResult for
 * the dashboard, hero, sidekick, notification icons, properties and connections, or a switcher
 * model. refreshDashboard, heroMessage and updateSiteSelection instead return ModelResult. Hero
 * info can be read from cachedHeroInfo and replaced through setHeroInfo, and isSubscribed is a
 * flag that callers can write.
 */
package app.dashboard7

import apicache.ApiDataResult
import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.dashboardredesign.domain.DashboardRDModel
import nz.co.sydedex.dashboardredesign.domain.DrdBillingSwitcherModel
import nz.co.sydedex.dashboardredesign.domain.DrdPropertiesAndConnectionsModel
import nz.co.sydedex.dashboardredesign.domain.DrdPropertySwitcherModel
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroInfo
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroModel
import nz.co.sydedex.dashboardredesign.hero.domain.DRDNotificationIcons
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickModel

interface DashboardRepository {
    var isSubscribed: Boolean
    val cachedHeroInfo: DRDHeroInfo
    val heroMessage: Observable<ModelResult<DRDHeroMessageModel>>


    fun getDashboard(forceUpdate: Boolean): Observable<ApiDataResult<DashboardRDModel>>

    fun refreshDashboard(): Observable<ModelResult<Unit>>

    fun getNotificationIcons(forceUpdate: Boolean): Observable<ApiDataResult<DRDNotificationIcons>>

    fun getHeroInfo(forceUpdate: Boolean): Observable<ApiDataResult<DRDHeroInfo>>

    /**
     * The properties-and-connections result is an array, so an account with several properties
     * arrives as one emission.
     */
    fun getPropertiesAndConnections(forceUpdate: Boolean): Observable<ApiDataResult<Array<DrdPropertiesAndConnectionsModel>>>

    fun getHeroModel(forceUpdate: Boolean): Observable<ApiDataResult<DRDHeroModel>>

    fun getSidekick(forceUpdate: Boolean): Observable<ApiDataResult<SidekickModel>>
    fun getBillingSwitcherModel(forceUpdate: Boolean): Observable<ApiDataResult<DrdBillingSwitcherModel>>
    fun getPropertySwitcher(forceUpdate: Boolean): Observable<ApiDataResult<DrdPropertySwitcherModel>>
    fun setHeroInfo(heroInfo: DRDHeroInfo)
    /**
     * siteId is nullable, so a billing account can be selected without naming a site; success
     * carries only Unit.
     */
    fun updateSiteSelection(
        billingAccountId: String,
        siteId: String?
    ): Observable<ModelResult<Unit>>
}
