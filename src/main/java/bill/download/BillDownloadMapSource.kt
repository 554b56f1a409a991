package bill.download

import io.BillDownloadId
import io.Result
import nb.Observable

interface BillDownloadMapSource {

    /**
     * Has the same map shape as BillDownloadListSource, but delivered as a stream.
     */
    fun getBillDownloadMap(): Observable<Map<BillDownloadId, Result>>
}
