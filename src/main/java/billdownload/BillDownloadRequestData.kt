package billdownload

import android.net.Uri

internal class BillDownloadRequestData(
    val uri: Uri,
    val token: String
) {

    /**
     * Instances with the same uri and token are equal and hash alike; neither field alone
     * distinguishes requests.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillDownloadRequestData) return false

        if (uri != other.uri) return false
        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + token.hashCode()
        return result
    }

    override fun toString(): String = "BillDownloadRequestData(uri=$uri, token=$token)"
}
