/*
 * Lists the row kinds of the billing account list.
 */
package billingaccount

internal enum class ListItemType {
    TITLE,
    SECTION_HEADER,
    SITE,
    END_PADDING,
    ;

    /**
     * Based on the ordinal, so reordering the constants changes every id.
     */
    val typeId: Int get() = ordinal
}
