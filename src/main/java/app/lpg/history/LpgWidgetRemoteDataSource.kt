/*
 * Calls the LPG widget API and converts its response into a Result holding either an LpgWidget or
 * a BillFailure through the toDataResult extension.
 */
package app.lpg.history

import app.core.network.Result
import app.core.failure.BillFailure
import lpg.api.LpgWidgetApi
import lpgdata.LpgWidgetDataSource
import io.reactivex.Single
import nz.co.brarora.appcommons.extensions.toDataResult
import nz.co.sydedex.lpg.domain.model.LpgWidget

class LpgWidgetRemoteDataSource(private val lpgApi: LpgWidgetApi) : LpgWidgetDataSource {

  override fun fetchLpgWidget(): Single<Result<LpgWidget, BillFailure>> {
    return lpgApi.fetchLpgWidget()
        .toDataResult()
  }
}
