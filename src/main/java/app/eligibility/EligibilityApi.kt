package app.eligibility

import nb.r_2
import nz.co.brarora.appcommons.eligibility.Eligibility
import qu.f_2
import qu.s_2

/**
 * Network source of eligibility; EligibilityWidgetRepository wraps its response with toResult().
 */
interface EligibilityApi {

    @f_2("eligibility/widget/{widgetType}")
    fun fetchWidget(@s_2("widgetType") widgetType: String): r_2<Eligibility>
}
