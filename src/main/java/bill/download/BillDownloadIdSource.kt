package bill.download

import io.BillDownloadId
import io.reactivex.Observable

/**
 * Source of bill download ids
 */
interface BillDownloadIdSource {

    /**
     * Emits ids one at a time rather than as a list.
     */
    fun getBillDownloadIds(): Observable<BillDownloadId>
}
