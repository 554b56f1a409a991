/*
 * Enumerates three bill cases; each constant carries only its name.
 */
package bill

enum class BillType {
    NPA_CURRENT_BILL,
    CURRENT_BILL,
    NO_CURRENT_BILL
}
