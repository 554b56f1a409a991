/*
 * Holds a single type string, preserved through code shrinking by @Keep.
 */
package nz.co.sydedex.dashboardredesign.nextBestAction.domain

import androidx.annotation.Keep

@Keep
data class DismissNBAModel(
  val type: String
)
