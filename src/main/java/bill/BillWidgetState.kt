/*
 * Flags and texts the bill widget renders, including an amount split into whole and decimal
 * strings, credit state and refund text.
 */
package bill

data class BillWidgetState(
    val isMessageMode: Boolean,
    val title: String,
    val description: String,
    val currencySign: String?,
    val inCredit: Boolean?,
    val creditTitle: String?,
    val value: Double?,
    val valueWhole: String?,
    val valueDecimals: String?,
    val isRefundInProgress: Boolean,
    val refundInProgressText: String?
)
