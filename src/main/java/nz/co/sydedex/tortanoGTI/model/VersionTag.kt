/*
 * Wraps a single version tag string that may be null.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep

@Keep
data class VersionTag(
    val versionTag: String?
)
