/*
 * Declares a per-id lookup that reports a bill download's state as an ErrorType.
 */
package app.billdownload.stream

import io.BillDownloadId
import io.ErrorType

interface BillDownloadStateStream {

  fun observeBillDownloadState(billDownloadId: BillDownloadId): ErrorType

}
