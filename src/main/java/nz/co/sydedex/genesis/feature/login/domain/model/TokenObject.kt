/*
 * Holds an access token and an optional refresh token, with value equality over both. hashCode is
 * 31 times the access hash plus the refresh hash, or plus 0 when refresh is null, which keeps it
 * consistent with equals.
 */
package nz.co.sydedex.genesis.feature.login.domain.model

import androidx.annotation.Keep

@Keep
open class TokenObject(
    val accessToken: String,
    val refreshToken: String?
) {

    override fun equals(other: Any?): Boolean {
        return (this === other) or (
                other is TokenObject
                        && accessToken == other.accessToken
                        && refreshToken == other.refreshToken
                )
    }

    override fun hashCode(): Int {
        return 31 * accessToken.hashCode() + (refreshToken?.hashCode() ?: 0)
    }
}
