/*
 * Holds the token pair from TokenObject together with the B2C policy it was issued under, so the
 * policy can be read back through getPolicy.
 */
package auth.b2c

import nz.co.sydedex.genesis.feature.login.domain.model.TokenObject

class B2CTokenBundle(
    private val accessTokenStr: String,
    private val refreshTokenStr: String?,
    private val policy: String
) : TokenObject(
    accessToken = accessTokenStr,
    refreshToken = refreshTokenStr
) {
  fun getPolicy() = policy

  /**
   * Equality compares both tokens and the policy, and a null refresh token equals only another
   * null.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is B2CTokenBundle) return false

    if (accessTokenStr != other.accessTokenStr) return false
    if (refreshTokenStr != other.refreshTokenStr) return false
    if (policy != other.policy) return false

    return true
  }

  override fun hashCode(): Int {
    // Combines the same three fields that equals compares, with a null refresh token counting as
    // 0, so equal bundles always produce equal hashes.
    var result = accessTokenStr.hashCode()
    result = 31 * result + (refreshTokenStr?.hashCode() ?: 0)
    result = 31 * result + policy.hashCode()
    return result
  }

  override fun toString(): String {
    return "B2CTokenBundle(accessTokenStr=$accessTokenStr, refreshTokenStr=$refreshTokenStr, policy=$policy)"
  }
}
