/*
 * Holds an email billing switch, two display titles and an optional description.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class BillViaEmail(val value: Boolean, val title: String,
                        val eBillEnabledTitle: String, val description: String?)
