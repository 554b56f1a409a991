/*
 * Holds the text of a CalreTra prompt with error, dismissal and confirm-action state; the defaults
 * give a prompt that is not an error, not dismissed and has no action.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep

@Keep
data class CalreTraPrompt (
    val promptTitle: String,
    val contentTitle: String,
    val description: String,
    val isError: Boolean = false,
    val confirmAction: CalreTraAction? = null,
    val isDismissed: Boolean = false
)
