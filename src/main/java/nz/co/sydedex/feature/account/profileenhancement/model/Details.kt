/*
 * Holds a text value with its title and an optional info message.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class Details(val value: String, val title: String, val infoMessage: String?)
