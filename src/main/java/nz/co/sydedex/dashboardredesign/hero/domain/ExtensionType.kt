/*
 * Extension kinds, each carrying a lowercase type name string.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
enum class ExtensionType(val typeName: String) {
    SOLAR("solar"),
    LPG("lpg"),
    EV("ev"),
}
