/*
 * Holds a named percentage discount and builds its display text.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class Discount(
    val name: String,
    val value: Int,
) {
    /**
     * Puts the value, a percent sign, then the name; for example, value 15 and name Loyalty give
     * "15% Loyalty".
     */
    val fullName get() = "$value% $name"
}
