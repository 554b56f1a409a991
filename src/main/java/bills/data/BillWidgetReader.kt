/*
 * Declares a single-shot read of the bill widget state, wrapped in a ModelResult.
 */
package bills.data

import io.reactivex.Single
import app.ui.util.ModelResult
import bill.BillWidgetState

interface BillWidgetReader {
    fun getBillWidget(): Single<ModelResult<BillWidgetState>>
}
