/*
 * Defines two choices, YES and NO, each with its title string.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

@Keep
enum class YesNoOption(val title: String) {
    YES("Yes"), NO("No")
}
