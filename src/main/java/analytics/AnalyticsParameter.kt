/*
 * Maps each parameter constant to its key string in paramName; HOME_TAB_TAP here gives "tabName",
 * not AnalyticsEvent2's "tabBarTap".
 */
package analytics

enum class AnalyticsParameter(val paramName: String) {
    HOME_TAB_TAP("tabName"),
    LOAD_SUCCESS("loadSuccess"),
    SCREEN_NAME("screenName"),
    SUB_TAB_NAME("subTabName"),
    CTA_NAME("ctaName"),
    SUPPLY_TYPE("supplyType"),
    SITE_COMBO("siteCombo"),
    NBA_TYPE("nbaType");
}
