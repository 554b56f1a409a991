/*
 * Holds a list of ProgressBar items, each marked current or not.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class ProgressArea(
    val progressBar: List<ProgressBar>,
)
