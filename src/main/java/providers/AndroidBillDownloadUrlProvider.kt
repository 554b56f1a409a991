/*
 * Builds a bill's download Uri by appending path segments to the configured API base URL.
 */
package providers

import android.content.Context
import android.net.Uri
import bills.download.BillDownloadUrlProvider
import io.BillDownloadId

/**
 * The bill PDF lives under the main API: [BackendSettings.apiUrl] + "bill/download/<invoiceDownloadId>".
 */
internal class AndroidBillDownloadUrlProvider(private val context: Context) : BillDownloadUrlProvider {
    override fun buildDownloadUrl(billDownloadId: BillDownloadId): Uri =
        Uri.parse(BackendSettings.apiUrl(context)).buildUpon()
            .appendPath("bill").appendPath("download").appendPath(billDownloadId.value).build()
}
