/*
 * Classifies where an item sits within its section and maps that place to which corners of its
 * rounded background to use.
 */
package app.plans.wiring

import app.ui.support.CornerDrawables

enum class SectionPosition {
    ONLY_ITEM,
    TOP_OF_SECTION,
    BOTTOM_OF_SECTION,
    MIDDLE_OF_SECTION;

    companion object {
        /**
         * The single-item check comes first, so totalItems 1 with position 0 yields ONLY_ITEM
         * rather than TOP_OF_SECTION; position 2 of 5 falls through to MIDDLE_OF_SECTION.
         */
        fun fromPosition(position: Int, totalItems: Int): SectionPosition {
            return when {
                totalItems == 1 -> ONLY_ITEM
                position == 0 -> TOP_OF_SECTION
                position == totalItems - 1 -> BOTTOM_OF_SECTION
                else -> MIDDLE_OF_SECTION
            }
        }
    }

    internal fun toCornerStyle(): CornerDrawables.CornerType? {
        return when (this) {
            ONLY_ITEM -> CornerDrawables.CornerType.ALL_CORNERS
            TOP_OF_SECTION -> CornerDrawables.CornerType.TOP_ONLY
            BOTTOM_OF_SECTION -> CornerDrawables.CornerType.BOTTOM_ONLY
            // Callers must accept a nullable style, because middle items get no corner type.
            MIDDLE_OF_SECTION -> null
        }
    }
}
