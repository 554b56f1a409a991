package changes

import io.BillDownloadId
import io.Result
import io.reactivex.Observable

/**
 * Emits the download state of every bill, each marked with whether it changed since the last
 * emission.
 */
interface ChangeTracker {
    fun observeChanges(): Observable<Map<BillDownloadId, HasChanged<Result>>>
}
