/*
 * One menu entry: its type, title, value and url strings.
 */
package nz.co.sydedex.feature.account.profile.api.model

import androidx.annotation.Keep

@Keep
data class Entry(
    val type: String,
    val title: String,
    val value: String,
    val url: String
)
