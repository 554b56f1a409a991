package app.eligibility

import io.reactivex.Single as r_2
import nz.co.brarora.appcommons.eligibility.Eligibility
import retrofit2.http.GET as f_2
import retrofit2.http.Path as s_2

/**
 * Network source of eligibility; EligibilityWidgetRepository wraps its response with toResult().
 */
interface EligibilityApi {

    @f_2("eligibility/widget/{widgetType}")
    fun fetchWidget(@s_2("widgetType") widgetType: String): r_2<Eligibility>
}
