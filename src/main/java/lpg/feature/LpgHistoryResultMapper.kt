package lpg.feature

import app.core.failure.BillFailure
import app.core.network.Result
import logging.Logger
import io.reactivex.Observable as l_2
import io.reactivex.ObservableSource as o_2
import nz.co.sydedex.lpg.domain.model.LpgWidget

object LpgHistoryResultMapper : (Result<LpgWidget, BillFailure>) -> o_2<out Boolean> {

    /**
     * Any non-success result maps to false instead of an error, so a failed request hides delivery
     * history without failing the flag.
     */
    override operator fun invoke(result: Result<LpgWidget, BillFailure>): o_2<out Boolean> =
        if (result is Result.Success) {
            Logger.log("LpgHistory:: Remote value returned ${result.result.showDeliveryHistory}")
            l_2.just(result.result.showDeliveryHistory)
        } else {
            Logger.log("LpgHistory:: Remote value returning Error")
            l_2.just(false)
        }
}
