/*
 * Holds one row of a DownloadManager query as Kotlin values, built by fromCursor from the cursor's
 * current row. fromCursor reads each column by name and never moves the cursor. queryDownloads
 * calls it once per row while advancing, so the caller owns positioning and closing.
 */
package app.ui.util

import android.app.DownloadManager
import android.database.Cursor

/**
 * Null columns map to null for the id and the strings, to -1 for the two byte counts and to 0 for
 * the timestamp. A size of -1 therefore marks a null column, not a zero-byte file.
 */
data class DownloadManagerResultRow(
    val downloadId: Long?,
    val localUri: String?,
    val status: DownloadStatus,
    val title: String?,
    val description: String?,
    val uri: String?,
    val mediaType: String?,
    val totalSizeBytes: Long,
    val reason: String?,
    val bytesDownloadedSoFar: Long,
    val lastModifiedTimestamp: Long,
    val mediaProviderUri: String?,
) {
    companion object {
        /**
         * Expects the cursor to sit on a row, and looks up the column indices again on every call.
         * The status is delegated to DownloadStatus.fromCursor.
         */
        fun fromCursor(cursor: Cursor): DownloadManagerResultRow {
            val columnIndexId = cursor.getColumnIndex(DownloadManager.COLUMN_ID)
            val columnIndexLocalUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            val columnIndexTitle = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)
            val columnIndexDescription = cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)
            val columnIndexUri = cursor.getColumnIndex(DownloadManager.COLUMN_URI)
            val columnIndexMediaType = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)
            val columnIndexTotalSizeBytes = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
            val columnIndexReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
            val columnIndexBytesDownloadedSoFar = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
            val columnIndexLastModifiedTimestamp = cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)
            // This column is looked up by a literal name instead of a DownloadManager constant.
            val columnIndexMediaProviderUri = cursor.getColumnIndex("mediaprovider_uri")

            // Each field checks isNull before reading. A null column therefore gets the default
            // chosen here rather than whatever getLong or getString yields for null.
            return DownloadManagerResultRow(
                downloadId = if (cursor.isNull(columnIndexId)) null else cursor.getLong(columnIndexId),
                localUri = if (cursor.isNull(columnIndexLocalUri)) null else cursor.getString(columnIndexLocalUri),
                status = DownloadStatus.fromCursor(cursor),
                title = if (cursor.isNull(columnIndexTitle)) null else cursor.getString(columnIndexTitle),
                description = if (cursor.isNull(columnIndexDescription)) null else cursor.getString(columnIndexDescription),
                uri = if (cursor.isNull(columnIndexUri)) null else cursor.getString(columnIndexUri),
                mediaType = if (cursor.isNull(columnIndexMediaType)) null else cursor.getString(columnIndexMediaType),
                totalSizeBytes = if (cursor.isNull(columnIndexTotalSizeBytes)) -1L else cursor.getLong(columnIndexTotalSizeBytes),
                reason = if (cursor.isNull(columnIndexReason)) null else cursor.getString(columnIndexReason),
                bytesDownloadedSoFar = if (cursor.isNull(columnIndexBytesDownloadedSoFar)) -1L else cursor.getLong(columnIndexBytesDownloadedSoFar),
                lastModifiedTimestamp = if (cursor.isNull(columnIndexLastModifiedTimestamp)) 0L else cursor.getLong(columnIndexLastModifiedTimestamp),
                mediaProviderUri = if (cursor.isNull(columnIndexMediaProviderUri)) null else cursor.getString(columnIndexMediaProviderUri),
            )
        }
    }
}
