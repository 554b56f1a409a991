/*
 * Maps a remote widget result to one boolean: a success logs and emits the widget's
 * showDeliveryHistory value, and any other result logs and emits false.
 */
package lpg.feature

import app.core.failure.BillFailure
import app.core.network.Result
import logging.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import nz.co.sydedex.lpg.domain.model.LpgWidget

object LpgHistoryResultMapper : (Result<LpgWidget, BillFailure>) -> ObservableSource<out Boolean> {

    override operator fun invoke(result: Result<LpgWidget, BillFailure>): ObservableSource<out Boolean> =
        if (result is Result.Success) {
            Logger.log("LpgHistory:: Remote value returned ${result.result.showDeliveryHistory}")
            Observable.just(result.result.showDeliveryHistory)
        } else {
            Logger.log("LpgHistory:: Remote value returning Error")
            // A failure result becomes the plain value false rather than an error, so subscribers
            // always receive a flag.
            Observable.just(false)
        }
}
