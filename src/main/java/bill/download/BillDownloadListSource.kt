/*
 * Declares a one-shot source of bill download results, keyed by download id.
 */
package bill.download

import io.BillDownloadId
import io.Result
import io.reactivex.Single

interface BillDownloadListSource {

    fun getBillDownloads(): Single<Map<BillDownloadId, Result>>
}
