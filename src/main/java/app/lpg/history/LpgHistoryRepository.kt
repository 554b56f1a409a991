/*
 * Fetches the LPG widget and, on success, stores its showDeliveryHistory flag locally before
 * passing the same result on. Failure results pass through unchanged and nothing is saved.
 */
package app.lpg.history

import app.core.network.Result
import app.core.failure.BillFailure
import logging.Logger
import lpgdata.LpgLocalDataSource
import lpgdata.LpgWidgetDataSource
import lpgwidget.LpgWidgetProvider
import io.reactivex.Single
import nz.co.sydedex.lpg.domain.model.LpgWidget

class LpgHistoryRepository(
    private val lpgWidgetDataSource: LpgWidgetDataSource,
    private val lpgLocalDataSource: LpgLocalDataSource
) : LpgWidgetProvider {

  override fun getLpgWidget(): Single<Result<LpgWidget, BillFailure>> {
    Logger.v("LpgHistory:: lpgWidget()")
    return lpgWidgetDataSource.fetchLpgWidget()
        .flatMap { result ->
          if (result is Result.Success) {
            Logger.v("LpgHistory:: Saving lpgWidget() ${result.result.showDeliveryHistory}")
            // andThen holds back the result until the save completes. If the save errors, the
            // returned Single errors instead of emitting the widget.
            lpgLocalDataSource.saveLpgHistoryFlag(result.result.showDeliveryHistory).andThen(
                Single.just(result))
          } else {
            Logger.v("LpgHistory:: lpgWidget() Error")
            Single.just(result)
          }
        }
  }

}
