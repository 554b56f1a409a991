/*
 * Holds a CCV update result; status stays null until set.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep

@Keep
data class UpdateCCV(
    var status: Boolean? = null
)
