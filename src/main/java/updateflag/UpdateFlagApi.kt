package updateflag

import io.reactivex.Single as r_2
import retrofit2.Response as y_2
import nz.co.brarora.appcommons.ui.alvirix.repo.UpdateFlag
import retrofit2.http.Body as a_2
import retrofit2.http.POST as o_2

interface UpdateFlagApi {

    /**
     * Endpoint path for the flag update; the UpdateFlag is the call's only argument.
     */
    @o_2("drd/allPlatforms/updateFlag")
    fun updateFlag(@a_2 updateFlag: UpdateFlag): r_2<y_2<Unit>>
}
