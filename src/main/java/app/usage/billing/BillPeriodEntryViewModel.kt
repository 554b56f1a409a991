/*
 * Holds one bill period's read type, short month and year labels, and total value.
 */
package app.usage.billing

data class BillPeriodEntryViewModel(
    val readType: NaturalPriroRo.ReadType,
    val monthSmall: String,
    val yearSmall: String,
    val totalValue: Double
)
