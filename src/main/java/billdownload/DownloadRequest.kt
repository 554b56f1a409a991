package billdownload

import android.net.Uri

/**
 * Where to download a bill from and the access token to send with it. Instances with the same uri
 * and token are equal and hash alike; neither field alone distinguishes requests.
 */
data class DownloadRequest(
    val uri: Uri,
    val token: String
)
