/*
 * Plain data for an eligibility widget: display text, current and past eligibility flags, an
 * optional notice, a balance, notification tab names and the eligible billing accounts.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep

@Keep
data class EligibilityWidgetModel(
    val type: String,
    val title: String,
    val subTitle: String,
    val isEligible: Boolean,
    val wasEligible: Boolean,
    val eligibilityNotice: EligibilityNotice?,
    val balance: Int,
    val showNotification: Boolean,
    val notificationTabs: List<String>,
    val versionTag: String,
    val eligible: EligibleAccounts
)
