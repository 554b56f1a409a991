/*
 * Holds four required strings for one entry: type, title, value and url.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class Entry(val type: String, val title: String, val value: String,
                 val url: String)
