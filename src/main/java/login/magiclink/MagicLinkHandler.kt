/*
 * Declares the contract for logging in from magic link parameters, and the result it emits:
 * Success or one of several Failure kinds.
 */
package login.magiclink

import app.core.failure.BillFailure
import io.reactivex.Single
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model.MagicLinkParameters

interface MagicLinkHandler {

    fun authenticate(magicLink: MagicLinkParameters): Single<LoginResult>

    sealed class LoginResult {
        object Success : LoginResult()
        sealed class Failure : LoginResult() {
            object Timeout : Failure()
            /**
             * Wraps the data-layer failure, such as a connection failure.
             */
            data class ConnectionErrorResult(val dataError: BillFailure) : Failure()
            /**
             * The cause defaults to null.
             */
            data class LoginError(val cause: Throwable? = null) : Failure()
            object Expired : Failure()
            object Cancelled : Failure()
        }
    }
}
