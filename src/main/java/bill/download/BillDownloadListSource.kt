package bill.download

import io.BillDownloadId
import io.Result
import io.reactivex.Single as r_2

interface BillDownloadListSource {

    /**
     * Maps each bill download id to its result.
     */
    fun getBillDownloads(): r_2<Map<BillDownloadId, Result>>
}
