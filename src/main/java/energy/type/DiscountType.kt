/*
 * Lists the kinds of discount, each with a display label that getLabel returns unchanged.
 */
package energy.type

/**
 *
 * Represents different types of discounts
 *
 */
enum class DiscountType(private val label: String) {
    FIXED_DISCOUNT("FIXED DISCOUNT"),
    CREDIT("CREDIT"),
    PSH("PSH"),
    DUAL_DISCOUNT("DUAL DISCOUNT");

    fun getLabel(): String = label
}
