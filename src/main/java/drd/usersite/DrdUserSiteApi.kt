/*
 * Retrofit endpoints that post or delete the user's site at a single path, each returning a
 * Completable.
 */
package drd.usersite

import io.reactivex.Completable
import nz.co.sydedex.dashboardredesign.list.domain.impl.DRDUserSite

interface DrdUserSiteApi {

    @retrofit2.http.POST("drd/user/site")
    fun postUserSite(@retrofit2.http.Body userSite: DRDUserSite): Completable

    @retrofit2.http.DELETE("drd/user/site")
    fun deleteUserSite(): Completable
}
