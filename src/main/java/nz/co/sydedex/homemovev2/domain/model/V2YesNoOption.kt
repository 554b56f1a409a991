/*
 * Two-value yes/no choice, each value carrying a title string.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
enum class V2YesNoOption(val title: String) {
    YES("Yes"),
    NO("No")
}
