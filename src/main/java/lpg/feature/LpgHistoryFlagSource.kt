package lpg.feature

import io.reactivex.Observable as l_2

interface LpgHistoryFlagSource {
    /**
     * Supplies the flag that decides whether delivery history is shown.
     */
    fun fetchFlag(): l_2<Boolean>
}
