package lpgdata

import app.core.failure.BillFailure
import app.core.network.Result
import io.reactivex.Single
import nz.co.sydedex.lpg.domain.model.LpgWidget

/**
 * Fetches the LPG dashboard widget from the backend.
 */
interface LpgWidgetDataSource {
    fun fetchLpgWidget(): Single<Result<LpgWidget, BillFailure>>
}
