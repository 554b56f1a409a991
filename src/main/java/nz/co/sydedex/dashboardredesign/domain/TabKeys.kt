/*
 * Pairs each top-level tab constant with a fixed string key; the key, not the enum name, carries
 * the camelCase form.
 */
package nz.co.sydedex.dashboardredesign.domain

import androidx.annotation.Keep

@Keep
enum class TabKeys(val key: String) {
    DASHBOARD("dashboard"),
    PRODUCTS("products"),
    INSIGHTS("insights"),
    BILLS("bills"),
    /**
     * BILLS and BILLING are separate entries with distinct keys.
     */
    BILLING("billing"),
    PROFILE("profile"),
    PROFILE_ENHANCEMENT("profileEnhancement"),
    ACCOUNT("account")
}
