/*
 * Immutable display data for one entry: a numeric value, plus primary and optional secondary
 * labels.
 */
package usage

data class UsageEntryViewModel (
    val value: Double,
    val hasTortaNo: Boolean,
    val primaryLabel: String,
    val secondaryLabel: String?
)
