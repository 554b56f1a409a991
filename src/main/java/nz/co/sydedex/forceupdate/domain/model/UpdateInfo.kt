/*
 * Immutable value holding title, description, button flag and update link.
 */
package nz.co.sydedex.forceupdate.domain.model

import androidx.annotation.Keep

@Keep
data class UpdateInfo(
    val title: String,
    val description: String,
    val showUpdateButton: Boolean,
    val updateUrl: String,
)
