package app.login

import nb.r_2

interface TokenValidator {
    /**
     * Implementations decide validity; callers reset authentication when this yields false.
     */
    fun checkTokenValid(): r_2<Boolean>
}
