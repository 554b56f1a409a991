/*
 * Pairs an availability flag for CalreTra with its RequestPrompt value.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep

@Keep
data class CalreTra(
    val isAvailable: Boolean,
    val requestPrompt: RequestPrompt
)
