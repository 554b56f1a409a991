/*
 * Priced rate with a ready-made display string.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class Rate(
    val name: String,
    val value: String,
    val unit: String
) {
    /**
     * Puts a literal dollar sign before the value, so value "0.25" with unit "kWh" gives
     * "$0.25/kWh".
     */
    val fullValue: String
        get() = "$$value/$unit"
}
