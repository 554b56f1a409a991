/*
 * Turns each emitted map of bill download results into a map that also flags which entries changed
 * since the previous emission. observeChanges folds the source stream with scan, passing the last
 * change map and the newest state map to BillStateChangeMerger. The merger wraps every value with
 * HasChanged.FACTORY.of when the previous map is empty, and otherwise compares old and new values
 * key by key.
 */
package app.billdownload.state

import bill.download.BillDownloadMapSource
import changes.ChangeTracker
import changes.HasChanged
import io.BillDownloadId
import io.Result
import io.reactivex.Observable

class BillDownloadStatesRepository(
    private val watchBillDownloadStatesAgent: BillDownloadMapSource
) : ChangeTracker {

  override fun observeChanges(): Observable<Map<BillDownloadId, HasChanged<Result>>> {
    return watchBillDownloadStatesAgent.getBillDownloadMap()
        .scan(emptyMap(), ::mapStates)
        // The first emission is the empty seed of scan
        .skip(1)
  }

  private fun mapStates(oldChangeMap: Map<BillDownloadId, HasChanged<Result>>,
                        newStates: Map<BillDownloadId, Result>)
      : Map<BillDownloadId, HasChanged<Result>> {
    return BillStateChangeMerger(oldChangeMap, newStates)
  }

  private object BillStateChangeMerger {

    operator fun invoke(oldChangeMap: Map<BillDownloadId, HasChanged<Result>>,
                        newStates: Map<BillDownloadId, Result>): Map<BillDownloadId, HasChanged<Result>> {
      // An earlier emission that produced an empty map also lands here, so the next map is handled
      // as a first one.
      if (oldChangeMap.isEmpty()) {
        return mapFirstTime(newStates)
      } else {
        return mergeMaps(oldChangeMap, newStates)
      }
    }

    private fun mapFirstTime(newStates: Map<BillDownloadId, Result>): Map<BillDownloadId, HasChanged<Result>> {
      return newStates.mapValues { HasChanged.FACTORY.of(it.value) }
    }

    private fun mergeMaps(oldChangeMap: Map<BillDownloadId, HasChanged<Result>>,
                          newStates: Map<BillDownloadId, Result>): Map<BillDownloadId, HasChanged<Result>> {
      val oldStates = oldChangeMap.mapValues { it.value.value }
      // The union keeps ids that vanished from the new map. For example, old {A: r1, B: r2} and
      // new {A: r1} give A flagged false and B holding null flagged true.
      val allKeys = (oldStates + newStates).keys
      return allKeys.associateWith { key ->
        HasChanged(newStates[key], !(oldStates[key] == newStates[key]))
      }
    }
  }
}
