/*
 * Reports the state of each cached bill download. It reads all cached records, queries
 * DownloadManager for their system download ids, and converts each returned row with
 * DownloadStatusMapper into a map keyed by bill id.
 */
package billdownload

import android.app.DownloadManager
import bill.download.BillDownloadListSource
import cache.KeyedCache
import app.ui.util.queryDownloadsByIds
import io.BillDownloadId
import io.Result as BillDownloadState
import io.reactivex.Single

class BillDownloadsSource(
    private val downloadManager: DownloadManager,
    private val billDownloadsCache: KeyedCache<BillDownloadId, BillDownloadRecord>,
) : BillDownloadListSource {

    override fun getBillDownloads(): Single<Map<BillDownloadId, BillDownloadState>> {
        return billDownloadsCache.getAll().map { billDownloadEntities ->
            buildStatusMap(billDownloadEntities)
        }
    }

    // Rows the DownloadManager reports without a cached record are left out
    private fun buildStatusMap(downloadEntities: List<BillDownloadRecord>): Map<BillDownloadId, BillDownloadState> {
        // If two records share a downloadId, associateBy keeps the last one.
        val idMap: Map<Long, BillDownloadRecord> = downloadEntities.associateBy { it.downloadId }
        val androidIds: List<Long> = downloadEntities.map { it.downloadId }

        // Only ids that come back as rows appear in the result, so a record whose system download
        // no longer exists is absent from the map.
        return downloadManager.queryDownloadsByIds(androidIds)
            .mapNotNull { row ->
                val billDownloadRecord = idMap[row.downloadId] ?: return@mapNotNull null
                billDownloadRecord.billDownloadId to DownloadStatusMapper.toBillStatus(row)
            }
            .associate { it.first to it.second }
    }
}
