/*
 * Serves the dashboard's data by sending each model request through the inherited getData with a
 * model class and a relative path, plus query parameters for the hero model. Parsing uses the gson
 * built here, which is exposed through the overridden getGson, and every url gets the same cache
 * duration. Site selection and refresh first run the Completable from getCacheStore and only then
 * call the user-site API, turning the outcome into a ModelResult stream. Hero info is also kept in
 * memory, starting from a default and changed only by setHeroInfo.
 */
package app.dashboard.data

import android.os.Build
import app.apicache.ApiCache
import app.core.network.ApiService
import app.dashboard7.DashboardRepository
import app.hero.api.HeroMessageRepository
import app.sidekick.json.SidekickModelDeserializer
import app.sidekick.json.SidekickModelSerializer
import apicache.ApiDataResult
import apicache.CachedApiRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import drd.usersite.DrdUserSiteApi
import app.ui.util.ModelResult
import json.ApiTypeAdapterFactory as GsonAdapterFactory
import kotlin.Unit
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.dashboardredesign.domain.DashboardRDModel
import nz.co.sydedex.dashboardredesign.domain.DrdBillingSwitcherModel
import nz.co.sydedex.dashboardredesign.domain.DrdPropertiesAndConnectionsModel
import nz.co.sydedex.dashboardredesign.domain.DrdPropertySwitcherModel
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroInfo
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroModel
import nz.co.sydedex.dashboardredesign.hero.domain.DRDNotificationIcons
import nz.co.sydedex.dashboardredesign.hero.domain.DayNightMode
import nz.co.sydedex.dashboardredesign.hero.domain.WeatherState
import nz.co.sydedex.dashboardredesign.list.domain.impl.DRDUserSite
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickModel
import preferences.EverywherePreferencesDataSource

class DashboardRepositoryImpl(
    api: ApiService,
    apiMultiItemCache: ApiCache,
    private val heroMessageRemoteDataSource: HeroMessageRepository,
    private val navigationApi: DrdUserSiteApi,
    everywherePreferencesDataSource: EverywherePreferencesDataSource? = null
) : DashboardRepository,
        CachedApiRepository(api, apiMultiItemCache) {

    companion object {
        /**
         * Value cachedHeroInfo returns until setHeroInfo is called: day mode, a false flag,
         * clear-day weather, an empty list and three nulls.
         */
        private val DEFAULT_HERO_INFO = DRDHeroInfo(
                DayNightMode.DAY.modeName,
                false,
                WeatherState.CLEAR_DAY.stateName,
                listOf(),
                null, null, null
        )
    }

    /**
     * Separate registrations add the sidekick deserializer and serializer for SidekickModel's
     * boxed Java class, alongside the general adapter factory.
     */
    private val gson: Gson = GsonBuilder()
            .registerTypeAdapterFactory(GsonAdapterFactory())
            .registerTypeAdapter(SidekickModel::class.javaObjectType, SidekickModelDeserializer())
            .registerTypeAdapter(SidekickModel::class.javaObjectType, SidekickModelSerializer())
            .create()

    /**
     * In-memory copy read by cachedHeroInfo; getHeroInfo does not update it.
     */
    private var heroInfo: DRDHeroInfo = DEFAULT_HERO_INFO

    /**
     * Always reads false and discards any assigned value.
     */
    override var isSubscribed: Boolean
        get() = false
        set(value) {
        }

    override fun getGson(): Gson = gson

    /**
     * Returns the same value, 10 * 1000 = 10000, for every url; the url argument is not consulted.
     */
    override fun getCacheDuration(url: String): Int {
        return 10 * 1000
    }

    /**
     * The user-site delete starts only after the getCacheStore Completable completes; an error
     * there skips the delete and reaches toResult.
     */
    override fun refreshDashboard(): Observable<ModelResult<Unit>> {
        return getCacheStore()
                .andThen(navigationApi.deleteUserSite())
                .toResult()
    }

    override fun getNotificationIcons(forceUpdate: Boolean): Observable<ApiDataResult<DRDNotificationIcons>> {
        return getData(forceUpdate, DRDNotificationIcons::class.java, "drd/notifications/icons")
    }

    override fun getDashboard(forceUpdate: Boolean): Observable<ApiDataResult<DashboardRDModel>> {
        return getData(forceUpdate, DashboardRDModel::class.java, "drd/dashboard")
    }

    /**
     * Sends the device's brand, manufacturer, device code and model from android.os.Build as
     * request parameters with the hero path.
     */
    override fun getHeroModel(forceUpdate: Boolean): Observable<ApiDataResult<DRDHeroModel>> {
        val params = mapOf(
                "deviceBrand" to Build.BRAND,
                "deviceManufacturer" to Build.MANUFACTURER,
                "deviceCode" to Build.DEVICE,
                "deviceModel" to Build.MODEL
        )
        return getData(forceUpdate, DRDHeroModel::class.java, "drd/widget/hero", params)
    }

    /**
     * Read from the hero message source on each access to the property, not through getData.
     */
    override val heroMessage: Observable<ModelResult<DRDHeroMessageModel>>
        get() = heroMessageRemoteDataSource.getHeroMessage()

    override fun getSidekick(forceUpdate: Boolean): Observable<ApiDataResult<SidekickModel>> {
        return getData(forceUpdate, SidekickModel::class.java, "drd/sidekick")
    }

    override fun getBillingSwitcherModel(forceUpdate: Boolean): Observable<ApiDataResult<DrdBillingSwitcherModel>> {
        return getData(forceUpdate, DrdBillingSwitcherModel::class.java, "drd/billingAccounts/switcher")
    }

    /**
     * Requests the array class because this endpoint's payload is parsed as an array of models.
     */
    override fun getPropertiesAndConnections(forceUpdate: Boolean): Observable<ApiDataResult<Array<DrdPropertiesAndConnectionsModel>>> {
        return getData(forceUpdate, Array<DrdPropertiesAndConnectionsModel>::class.java, "drd/billingAccounts/propertiesAndConnections")
    }

    override fun getPropertySwitcher(forceUpdate: Boolean): Observable<ApiDataResult<DrdPropertySwitcherModel>> {
        return getData(forceUpdate, DrdPropertySwitcherModel::class.java, "drd/widget/propertySwitcher")
    }

    /**
     * Goes through getData and leaves heroInfo unchanged; storing a fetched value needs a separate
     * setHeroInfo call.
     */
    override fun getHeroInfo(forceUpdate: Boolean): Observable<ApiDataResult<DRDHeroInfo>> {
        return getData(forceUpdate, DRDHeroInfo::class.java, "drd/widget/hero/info")
    }

    override val cachedHeroInfo: DRDHeroInfo
        get() = heroInfo

    override fun setHeroInfo(heroInfo: DRDHeroInfo) {
        this.heroInfo = heroInfo
    }

    /**
     * Same order as refreshDashboard: getCacheStore completes first, then the billing account and
     * optional site are posted as a DRDUserSite, with a null siteId passed through as is.
     */
    override fun updateSiteSelection(billingAccountId: String, siteId: String?): Observable<ModelResult<Unit>> {
        return getCacheStore()
                .andThen(
                        navigationApi.postUserSite(
                                DRDUserSite(
                                        siteId = siteId,
                                        billingAccountId = billingAccountId
                                )
                        )
                )
                .toResult()
    }
}
