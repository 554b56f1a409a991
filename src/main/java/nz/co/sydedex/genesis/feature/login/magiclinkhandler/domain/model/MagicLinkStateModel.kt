/*
 * Pairs a required policy with an optional verifier and impersonation flag.
 */
package nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model

import androidx.annotation.Keep

@Keep
data class MagicLinkStateModel(
    val policy: String,
    val verifier: String?,
    val impersonation: Boolean?
)
