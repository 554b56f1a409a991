package app.refund.setup

import app.ui.util.ModelResult
import app.refund.setup.RefundSetupSource as RefundSetupLocalDataSource
import cache.KeyedCache
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RefundSetupModel

class RefundSetupCache(private val cache: KeyedCache<String, Any>) : RefundSetupLocalDataSource {
    companion object {
        private fun wrapRefundSetup(it: Any): ModelResult<RefundSetupModel> {
            // A stored value of any other type makes this cast throw, which errors the stream.
            return ModelResult(it as RefundSetupModel, null)
        }
    }

    override fun getRefundSetup(): Observable<ModelResult<RefundSetupModel>> {
        // Reads only the "refund_setup" entry, and its successful results always carry a null
        // error. A missing entry is an error, so the repository falls back to the remote source.
        return cache.get("refund_setup")
            .map(Companion::wrapRefundSetup)
            .toSingle()
            .toObservable()
    }
}
