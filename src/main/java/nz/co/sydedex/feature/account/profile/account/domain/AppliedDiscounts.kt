/*
 * Holds a titled list of discounts alongside a separate flag marking them as errored.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class AppliedDiscounts(
    val title: String,
    val discountsIsError: Boolean,
    val discounts: List<Discount>,
)
