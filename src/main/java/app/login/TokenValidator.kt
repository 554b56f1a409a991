/*
 * Reports, as one Single, whether the current token counts as valid.
 */
package app.login

import io.reactivex.Single

interface TokenValidator {
    fun checkTokenValid(): Single<Boolean>
}
