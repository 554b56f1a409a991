package billdownload

import io.BillDownloadId

internal class BillDownloadEntity(
    val billDownloadId: BillDownloadId,
    val androidDownloadId: Long
) {

    /**
     * Two entities are equal only when both the bill download ID and the Android download ID
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillDownloadEntity) return false

        if (billDownloadId != other.billDownloadId) return false
        if (androidDownloadId != other.androidDownloadId) return false

        return true
    }

    /**
     * Combines both fields with the usual 31 multiplier, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = billDownloadId.hashCode()
        result = 31 * result + androidDownloadId.hashCode()
        return result
    }

    override fun toString(): String =
        "BillDownloadEntity(billDownloadId=$billDownloadId, androidDownloadId=$androidDownloadId)"
}
