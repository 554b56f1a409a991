/*
 * One progress step with a title and a flag for being current.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class ProgressBar(
    val title: String,
    val current: Boolean,
)
