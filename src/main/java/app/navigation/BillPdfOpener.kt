/*
 * Opens a downloaded bill PDF in an external viewer and reports the outcome as an ErrorType.
 * observeBillDownloadState maps the bill download id through the cache to an Android download id.
 * It then queries DownloadManager for that row's local URI and hands the parsed URI to
 * launchPdfViewer, which starts an ACTION_VIEW intent from the activity held by ActivityTracker.
 */
package app.navigation

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.activity.ActivityTracker
import app.billdownload.stream.BillDownloadStateStream
import app.ui.util.queryDownloadById
import analytics.ErrorHandler
import cache.KeyedCache
import billdownload.BillDownloadRecord
import io.BillDownloadId
import io.ErrorType

class BillPdfOpener(
    private val downloadManager: DownloadManager,
    private val billDownloadIdCache: KeyedCache<BillDownloadId, BillDownloadRecord>,
    private val errorReporter: ErrorHandler,
    private val currentActivityProvider: ActivityTracker,
) : BillDownloadStateStream {

    /**
     * Launches the bill in an external PDF viewing app
     *
     * Returns [ErrorType.NO_VIEWER_APP_ERROR] if there is no PDF viewing app installed,
     * [ErrorType.GENERIC_ERROR] if no activity is currently tracked, otherwise [ErrorType.SUCCESS].
     */
    private fun launchPdfViewer(billUri: Uri): ErrorType {
        // Only ActivityNotFoundException is caught; any other exception from startActivity
        // propagates to the caller.
        try {
            (currentActivityProvider.currentActivity ?: return ErrorType.GENERIC_ERROR).let { activity ->
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // Grants the receiving viewer read access to the bill URI; assigning flags
                    // replaces any others.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    setDataAndTypeAndNormalize(billUri, "application/pdf")
                }
                activity.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            return ErrorType.NO_VIEWER_APP_ERROR
        }
        return ErrorType.SUCCESS
    }

    override fun observeBillDownloadState(billDownloadId: BillDownloadId): ErrorType {
        // blockingGet blocks the calling thread until the cache answers; a null record leaves the
        // download id null.
        val androidDownloadId = billDownloadIdCache.get(billDownloadId).blockingGet()?.downloadId
        val downloadQueryResultRow = androidDownloadId?.let {
            downloadManager.queryDownloadById(it)
        }
        val billUri = downloadQueryResultRow?.localUri?.let(Uri::parse)

        if (billUri == null) {
            errorReporter.onError(
                IllegalStateException(
                    "no file for billDownloadId=$billDownloadId, " +
                            "androidDownloadId=$androidDownloadId, " +
                            "downloadQueryResultRow=$downloadQueryResultRow"
                )
            )

            // No download row exists for the cached id, so drop the stale cache entry.
            if (downloadQueryResultRow == null) {
                // onErrorComplete discards a failed removal, and the removal is not awaited before
                // returning.
                billDownloadIdCache.remove(billDownloadId).onErrorComplete().subscribe()
            }

            // A row that exists but has no local URI also ends here, and its cache entry is kept.
            return ErrorType.GENERIC_ERROR
        }

        return launchPdfViewer(billUri)
    }
}
