package drd.usersite

import nb.b_2
import nz.co.sydedex.dashboardredesign.list.domain.impl.DRDUserSite

interface DrdUserSiteApi {

    /**
     * Both calls share this path and differ only in their annotation.
     */
    @qu.o_2("drd/user/site")
    fun postUserSite(@qu.a_2 userSite: DRDUserSite): b_2

    @qu.b_2("drd/user/site")
    fun deleteUserSite(): b_2
}
