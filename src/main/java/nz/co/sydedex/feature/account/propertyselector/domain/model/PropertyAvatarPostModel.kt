/*
 * Carries an avatar type and colour schema as two plain strings, kept intact by @Keep.
 */
package nz.co.sydedex.feature.account.propertyselector.domain.model

import androidx.annotation.Keep

@Keep
data class PropertyAvatarPostModel(
val type: String,
val colorSchema: String
)
