/*
 * Pairs a username with a key as an AuthInput; equality and hash code both use the two values, so
 * two instances with the same pair match in sets and maps.
 */
package app.auth2

import app.text.AuthInput

class MagicLinkCredentials(
    private val username: String,
    private val key: String
) : AuthInput {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MagicLinkCredentials) return false

        if (username != other.username) return false
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        var result = username.hashCode()
        // The 31 multiplier makes the hash depend on order, so swapping username and key normally
        // gives a different hash.
        result = 31 * result + key.hashCode()
        return result
    }

    override fun toString(): String {
        return "MagicLinkAuthorizationCredebtials(username=$username, key=$key)"
    }
}
