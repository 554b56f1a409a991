/*
 * Declares a one-shot download of one bill, reporting success or a bill failure.
 */
package bill.download

import app.core.failure.BillFailure
import app.core.network.Result
import io.BillDownloadId
import io.reactivex.Single

interface BillDownloader {

    fun downloadBill(billDownloadId: BillDownloadId): Single<Result<Unit, BillFailure>>
}
