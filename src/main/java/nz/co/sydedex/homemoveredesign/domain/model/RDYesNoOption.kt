/*
 * Two-value enum whose title holds the text Yes or No.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
enum class RDYesNoOption(val title: String) {
    YES("Yes"),
    NO("No")
}
