package lpgwidget

import app.core.failure.BillFailure
import app.core.network.Result
import io.reactivex.Single
import nz.co.sydedex.lpg.domain.model.LpgWidget

/**
 * The LPG dashboard widget, remembering its delivery history flag on the way.
 */
interface LpgWidgetProvider {
    fun getLpgWidget(): Single<Result<LpgWidget, BillFailure>>
}
