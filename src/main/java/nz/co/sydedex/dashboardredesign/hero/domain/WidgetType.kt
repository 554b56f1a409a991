/*
 * Two widget types whose typeName strings do not mirror the constant names.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
enum class WidgetType(val typeName: String) {
    TYPE_PICTURES("multiProperty"),
    TYPE_3D_MODEL("singleProperty"),
}
