/*
 * Declares a stream of maps from bill download id to result, which may emit repeatedly.
 */
package bill.download

import io.BillDownloadId
import io.Result
import io.reactivex.Observable

interface BillDownloadMapSource {

    fun getBillDownloadMap(): Observable<Map<BillDownloadId, Result>>
}
