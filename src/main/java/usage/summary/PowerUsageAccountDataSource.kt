/*
 * Fetches the account usage summary from PowerUsageApi and wraps each response in a ModelResult.
 * It subscribes on the IO scheduler so the request runs off the subscribing thread.
 */
package usage.summary

import app.ui.util.ModelResult
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData

class PowerUsageAccountDataSource(
    private val api: PowerUsageApi
) : PowerUsageAccountRemoteSource {
    /**
     * The map step never sees an API error, so a failed request reaches the subscriber as a Single
     * error rather than as a ModelResult.
     */
    override fun getAccountSummary(): Single<ModelResult<PowerUsageAccountSummaryData>> {
        return api.getSummaryUsageForAccount()
                .map { summary -> PowerUsageAccountMapper(summary) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Stateless function object passed to map that fills only the model slot of ModelResult.
     */
    private object PowerUsageAccountMapper : Function1<PowerUsageAccountSummaryData, ModelResult<PowerUsageAccountSummaryData>> {
        override fun invoke(it: PowerUsageAccountSummaryData):  ModelResult<PowerUsageAccountSummaryData> {
            return ModelResult(model = it)
        }
    }
}
