/*
 * Immutable value naming one flag; equality compares flagName only.
 */
package nz.co.brarora.appcommons.ui.alvirix.repo

import androidx.annotation.Keep

@Keep
data class UpdateFlag(
    val flagName: String
){}
