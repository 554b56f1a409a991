/*
 * Five location categories, by single or multiple site and ICP, plus UNKNOWN.
 */
package deliveryhistory

enum class LocationType{
    SINGLE_SITE_SINGLE_ICP,
    SINGLE_SITE_MULTI_ICP,
    MULTI_SITE_SINGLE_ICP,
    MULTI_SITE_MULTI_ICP,
    UNKNOWN
}
