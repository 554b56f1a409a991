/*
 * Sealed base type for the action that CalreTraPrompt.confirmAction may hold.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep

@Keep
sealed class CalreTraAction
