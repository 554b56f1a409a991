/*
 * Turns a bill download id into a single authenticated download request. It pairs the Uri built by
 * the injected function with the access token from the login provider. If the token stream
 * completes without a token, the result is a NotLoggedInError failure rather than an error signal.
 */
package bills.download

import android.net.Uri
import app.core.network.Result
import billdownload.BillError
import billdownload.DownloadRequest
import io.BillDownloadId
import io.reactivex.Single
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

internal class AuthenticatedBillDownloadProvider(
    private val authenticationProvider: GenesisAuthenticationProvider,
    private val billDownloadUrlProvider: (BillDownloadId) -> Uri,
) : (BillDownloadId) -> Single<Result<DownloadRequest, BillError>> {

    /**
     * The cast widens Success to Result so that defaultIfEmpty can supply a Failure of the same
     * type.
     */
    override fun invoke(
        billDownloadId: BillDownloadId
    ): Single<Result<DownloadRequest, BillError>> =
        authenticationProvider
            .observeToken()
            .map { tokenBundle ->
                Result.Success<DownloadRequest, BillError>(
                    DownloadRequest(
                        uri = billDownloadUrlProvider(billDownloadId),
                        token = tokenBundle.accessToken
                    )
                ) as Result<DownloadRequest, BillError>
            }
            .defaultIfEmpty(Result.Failure(BillError.NotLoggedInError))
            .toSingle()
}
