package placeorder

/**
 * Why an LPG order was not placed. [code] is the error type the backend sends; only the credit
 * control rejection has one of its own, every other failure is DEFAULT.
 */
enum class PlaceOrderErrorType(val code: String) {
    INELIGIBLE_CREDIT_CONTROL("/error/lpg/ineligible_credit_control"),
    DEFAULT("")
}
