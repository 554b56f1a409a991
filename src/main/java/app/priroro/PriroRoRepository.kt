package app.priroro

import app.ui.util.ModelResult
import app.usage.billing.NaturalPriroRo
import io.reactivex.Observable as l_2

interface PriroRoRepository {
    /**
     * This has the same contract as the remote source.
     */
    fun fetchUsage(year: String): l_2<ModelResult<NaturalPriroRo>>
}
