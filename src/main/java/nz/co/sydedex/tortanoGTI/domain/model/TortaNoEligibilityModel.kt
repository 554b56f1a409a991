/*
 * Holds current and past eligibility flags plus an optional, nullable notice.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep

@Keep
data class TortaNoEligibilityModel(
        val isEligible: Boolean,
        val wasEligible: Boolean,
        val eligibilityNotice: EligibilityNotice?
)
