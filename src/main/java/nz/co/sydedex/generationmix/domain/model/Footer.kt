/*
 * Holds a nullable title and description, with no default values.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class Footer (val title: String?, val description: String?)
