/*
 * Holds an authorization code grant's fields as one immutable AuthInput.
 */
package app.auth2

import app.text.AuthInput

class AuthorizationGrant(
    val code: String,
    val policy: String,
    val isImpersonation: Boolean,
    val verifier: String?
) : AuthInput
