/*
 * List states passed to DeliveryHistoryView.showDeliveryHistory, whose parameter also accepts
 * null.
 */
package deliveryhistory

enum class DeliveryHistoryState {
    LOADING,
    ERROR,
    UP_TO_DATE,
    NOTHING
}
