package app.priroro

import app.ui.util.ModelResult
import app.usage.billing.NaturalPriroRo
import io.reactivex.Observable as l_2

interface PriroRoRemoteDataSource {
    /**
     * The year is passed unchanged to the API.
     */
    fun fetchUsage(year: String): l_2<ModelResult<NaturalPriroRo>>
}
