package io

/**
 * Identifies one bill download; the key of the stored download records.
 */
data class BillDownloadId(val value: String)
