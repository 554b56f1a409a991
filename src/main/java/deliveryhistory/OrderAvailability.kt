/*
 * Three order states passed to the view: none, processing, or orderable.
 */
package deliveryhistory

enum class OrderAvailability {
    NONE,
    PROCESSING,
    CAN_ORDER,
}
