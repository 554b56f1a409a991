/*
 * Pairs a bill download id with a numeric download id, with equality over both fields.
 */
package billdownload

import io.BillDownloadId

class BillDownloadRecord(
    val billDownloadId: BillDownloadId,
    val downloadId: Long
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillDownloadRecord) return false

        if (billDownloadId != other.billDownloadId) return false
        if (downloadId != other.downloadId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = billDownloadId.hashCode()
        // Combines both hashes with a multiplier of 31, so equal records hash alike.
        result = 31 * result + downloadId.hashCode()
        return result
    }

    override fun toString(): String =
        "BillDownloadRecord(billDownloadId=$billDownloadId, downloadId=$downloadId)"
}
