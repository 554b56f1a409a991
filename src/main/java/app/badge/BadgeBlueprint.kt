/*
 * Describes a badge: its type key, a BaseScreen subclass, integer icons for the title and
 * predefined badge kinds, where each enum constant wraps a Badge.PredefinedBadge value.
 */
package app.badge

import nz.co.brarora.appcommons.model.dashboard.Badge
import ui.screen.BaseScreen

class BadgeBlueprint(
    val type: String,
    val clazz: Class<out BaseScreen>,
    val iconsForTitle: List<Int> = emptyList(),
    val predefinedBadgeTypes: Array<PredefinedBadgeType> = emptyArray()
) {
    enum class PredefinedBadgeType(private val predefinedBadge: Badge.PredefinedBadge) {
        BETA(Badge.PredefinedBadge.Beta),
        DISCOUNT(Badge.PredefinedBadge.Discount)
    }
}
