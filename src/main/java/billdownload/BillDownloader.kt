/*
 * Downloads a bill through Android's DownloadManager. downloadBill first cancels any download
 * recorded for the same bill id, then asks the request provider for a uri and token. On success it
 * enqueues the download with a bearer Authorization header plus the provided extra headers, and
 * saves a record that pairs the bill id with the system download id. A provider failure becomes a
 * BillFailure in the returned Result.
 */
package billdownload

import android.app.DownloadManager
import bill.download.BillDownloader as BillDownloadService
import cache.KeyedCache
import app.ui.util.enqueueDownload
import app.core.failure.BillFailure
import io.BillDownloadId
import app.core.network.Result
import io.reactivex.Completable
import io.reactivex.Single

class BillDownloader(
    private val downloadManager: DownloadManager,
    private val billDownloadRequestProvider: (BillDownloadId) -> Single<Result<DownloadRequest, BillError>>,
    private val httpHeaderProvider: () -> Map<String, String>,
    private val billDownloadIdCache: KeyedCache<BillDownloadId, BillDownloadRecord>,
) : BillDownloadService {

    // Any earlier download of the same bill is removed before a new one is enqueued
    override fun downloadBill(billDownloadId: BillDownloadId): Single<Result<Unit, BillFailure>> =
        cancelDownload(
            billDownloadId = billDownloadId,
        ).andThen(
            startDownload(billDownloadId = billDownloadId),
        )

    /**
     * The enqueue and cache write happen inside map, so they run only when the returned Single is
     * subscribed and the provider succeeds.
     */
    private fun startDownload(
        billDownloadId: BillDownloadId,
    ): Single<Result<Unit, BillFailure>> {
        return billDownloadRequestProvider(billDownloadId).map { result ->
            when (result) {
                is Result.Success -> {
                    val (uri, token) = result.result

                    // Map plus lets the right-hand map win, so an "Authorization" key from
                    // httpHeaderProvider would replace the bearer value.
                    val id = downloadManager.enqueueDownload(
                        uri = uri,
                        headers = mapOf(
                            "Authorization" to "Bearer $token",
                        ) + httpHeaderProvider(),
                    )
                    // The write is subscribed here and not awaited, so the Success returned below
                    // does not depend on its outcome.
                    billDownloadIdCache.put(
                        billDownloadId,
                        BillDownloadRecord(
                            billDownloadId = billDownloadId,
                            downloadId = id
                        )
                    ).subscribe()

                    Result.Success(Unit)
                }

                is Result.Failure -> {
                    val error = when (val err = result.error) {
                        is BillError.BasicError -> err.dataError
                        // A not-logged-in error has no BillFailure of its own, so it is wrapped as
                        // Unknown with an IllegalStateException.
                        BillError.NotLoggedInError -> BillFailure.Unknown(
                            error = IllegalStateException("Attempt to download a bill when user is not logged in")
                        )
                    }
                    Result.Failure(error = error)
                }
            }
        }
    }

    /**
     * If the cache holds no record, the Maybe completes empty and the Completable finishes without
     * touching DownloadManager, so a first download goes straight on.
     */
    private fun cancelDownload(
        billDownloadId: BillDownloadId,
    ): Completable {
        return billDownloadIdCache.get(billDownloadId).doOnSuccess { record ->
            downloadManager.remove(record.downloadId)
            // The cache entry is removed by the record's own bill id, in a fire-and-forget
            // subscription.
            billDownloadIdCache.remove(record.billDownloadId).subscribe()
        }.ignoreElement()
    }
}
