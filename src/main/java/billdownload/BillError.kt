/*
 * The two ways a download request can fail: a wrapped BillFailure, or not logged in.
 */
package billdownload

import app.core.failure.BillFailure

sealed class BillError {
    data class BasicError(val dataError: BillFailure) : BillError()
    object NotLoggedInError : BillError()
}
