/*
 * Contract for building the download Uri for a bill id.
 */
package bills.download

import android.net.Uri
import io.BillDownloadId

internal interface BillDownloadUrlProvider {

    fun buildDownloadUrl(billDownloadId: BillDownloadId): Uri
}
