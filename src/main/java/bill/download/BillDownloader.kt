package bill.download

import app.core.error.BillFailure
import app.core.network.Result
import io.BillDownloadId
import nb.r_2

interface BillDownloader {

    /**
     * Downloads one bill. Failure is returned as a BillFailure result.
     */
    fun downloadBill(billDownloadId: BillDownloadId): r_2<Result<Unit, BillFailure>>
}
