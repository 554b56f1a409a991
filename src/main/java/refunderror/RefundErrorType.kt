package refunderror

/**
 * Why a refund request failed. [path] is the error type the backend sends; a missing or unknown
 * type is DEFAULT.
 */
enum class RefundErrorType(val path: String) {
    INVALID_BANK_ACCOUNT("/error/refund/invalid_bank_account"),
    NO_CREDIT("/error/refund/no_credit"),
    NOT_ELIGIBLE("/error/refund/not_eligible"),
    DEFAULT("")
}
