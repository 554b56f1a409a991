/*
 * Links each product theme's string id to a drawable resource, and resolves a string id back to a
 * theme with a fallback.
 */
package app.pricing

import res.R.drawable as ResDrawable
enum class ProductTheme(val stringId: String, val resourceId: Int) {
    HOUSE_WHITE("house_white", ResDrawable.houseWhite),
    HOUSE_ORANGE("house_orange", ResDrawable.houseOrange),

    BUILDING_WHITE("building_white", ResDrawable.buildingWhite),
    BUILDING_ORANGE("building_orange", ResDrawable.buildingOrange),
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive. "house_orange" gives HOUSE_ORANGE, while
         * "HOUSE_ORANGE", an empty string or null gives defaultValue, which is HOUSE_WHITE unless
         * overridden.
         */
        fun findByStringId(string: String?, defaultValue: ProductTheme = HOUSE_WHITE): ProductTheme {
            if (string == null || string.isEmpty()) {
                return defaultValue
            }
            return ProductTheme.values().firstOrNull { it.stringId == string } ?: return defaultValue
        }
    }
}
