/*
 * Groups a user's email preferences, account details and plan details into one account value.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep

@Keep
data class Account(
    val emailPreference: EmailPreferences,
    val accountInformation: AccountInformation,
    val planInformation: PlanInformation,
)
