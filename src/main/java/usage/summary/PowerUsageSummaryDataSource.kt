/*
 * Fetches the site usage summary widget from PowerUsageApi, wraps it in a ModelResult and
 * subscribes on the IO scheduler. API errors are not wrapped and stay errors of the Single.
 */
package usage.summary

import app.ui.util.ModelResult
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget

class PowerUsageSummaryDataSource(
    private val api: PowerUsageApi
) : PowerUsageSummarySource
{
    override fun getPowerUsageSummary(): Single<ModelResult<PowerUsageSummaryWidget>> {
        return api.getSummaryUsageForSite()
                .map { widget -> PowerUsageSummaryMapper(widget) }
                .subscribeOn(Schedulers.io())
    }

    // Stateless mapper object passed to map that puts the widget in the model slot and leaves the
    // other ModelResult arguments at their defaults.
    private object PowerUsageSummaryMapper : Function1<PowerUsageSummaryWidget, ModelResult<PowerUsageSummaryWidget>> {
        override fun invoke(it: PowerUsageSummaryWidget): ModelResult<PowerUsageSummaryWidget> {
            return ModelResult(model = it)
        }
    }
}
