package app.login

import io.reactivex.Single as r_2

interface TokenValidator {
    /**
     * Implementations decide validity; callers reset authentication when this yields false.
     */
    fun checkTokenValid(): r_2<Boolean>
}
