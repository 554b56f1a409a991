/*
 * Wraps the platform DownloadManager to look up downloads by id as DownloadManagerResultRow values
 * and to enqueue a download with optional request headers.
 */
package app.ui.util

import android.app.DownloadManager
import android.net.Uri

/**
 * Returns null when the id matches no download.
 */
fun DownloadManager.queryDownloadById(id: Long): DownloadManagerResultRow? {
    return queryDownloads(longArrayOf(id)).firstOrNull()
}

fun DownloadManager.queryDownloadsByIds(ids: Collection<Long>): List<DownloadManagerResultRow> {
    return queryDownloads(ids.toLongArray())
}

/**
 * An empty id array returns an empty list without querying. Otherwise each cursor row becomes one
 * result, and use closes the cursor.
 */
fun DownloadManager.queryDownloads(ids: LongArray): List<DownloadManagerResultRow> {
    if (ids.isNotEmpty()) {
        return query(DownloadManager.Query().setFilterById(*ids)).use { cursor ->
            val rows = mutableListOf<DownloadManagerResultRow>()
            while (cursor.moveToNext()) {
                rows.add(DownloadManagerResultRow.fromCursor(cursor))
            }
            rows
        }
    }
    return emptyList()
}

/**
 * Returns the id from enqueue. The notification stays visible after completion, and null headers
 * add none.
 */
fun DownloadManager.enqueueDownload(uri: Uri, headers: Map<String, String>?): Long {
    return enqueue(DownloadManager.Request(uri).apply {
        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        headers?.forEach { (headerKey, headerValue) ->
            addRequestHeader(headerKey, headerValue)
        }
    })
}
