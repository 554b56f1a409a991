/*
 * Two Serializable link variants, so one sealed type travels in a Bundle. Every B2C field is
 * nullable and may be absent, while the basic login and key are required.
 */
package nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model

import androidx.annotation.Keep
import java.io.Serializable

sealed class MagicLinkParameters : Serializable {

    @Keep
    data class B2CMagicLinkParameters(
        val code: String?,
        val policy: String?,
        val verifier: String?,
        val isImpersonation: Boolean?,
        val errorDescription: String?
    ) : MagicLinkParameters()

    @Keep
    data class BasicMagicLinkParameters(
        val login: String,
        val key: String
    ) : MagicLinkParameters()
}
