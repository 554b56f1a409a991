/*
 * An eligibility flag with optional string extras, null when omitted.
 */
package nz.co.brarora.appcommons.eligibility

import androidx.annotation.Keep

@Keep
data class Eligibility(val eligible: Boolean, val extras: Map<String, String>? = null)
