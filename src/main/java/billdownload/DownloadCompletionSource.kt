/*
 * Turns DownloadManager completion broadcasts into bill ids. completionEvents registers a receiver
 * for each subscription and emits the system download id of each completed download.
 * getBillDownloadIds looks each id up in a cache keyed by that id and passes on the record's bill
 * id. An id with no cached record is dropped, because the Maybe lookup completes empty. Disposing
 * the subscription unregisters the receiver.
 */
package billdownload

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import bill.download.BillDownloadIdSource
import app.ui.support.ReceiverRegistrar
import cache.KeyedCache
import io.BillDownloadId
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class DownloadCompletionSource internal constructor(
    private val broadcastRegistrar: ReceiverRegistrar,
    private val androidDownloadIdCache: KeyedCache<Long, BillDownloadRecord>,
) : BillDownloadIdSource {

    override fun getBillDownloadIds(): Observable<BillDownloadId> {
        return completionEvents()
            .doOnNext {
                println("got downloaded long: $it")
                // blockingGet waits for each cache lookup on the thread that delivers the event.
                println("androidDownloadIdCache[it]: ${androidDownloadIdCache.get(it).blockingGet()}")
                println("androidDownloadIdCache: ${androidDownloadIdCache.getAll().blockingGet()}")
            }
            .flatMapMaybe { androidDownloadId ->
                androidDownloadIdCache.get(androidDownloadId).map { it.billDownloadId }
            }
    }

    // Emits the DownloadManager id of every completed download while subscribed
    private fun completionEvents(): Observable<Long> {
        // Each subscriber registers its own receiver, so two subscribers receive every broadcast
        // separately.
        return Observable.create { emitter ->
            val receiver = DownloadCompleteReceiver(emitter = emitter)
            broadcastRegistrar.register(
                broadcastReceiver = receiver,
                intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            )
            // The cancellable runs on dispose, which ties the receiver's registration to the
            // subscription's lifetime.
            emitter.setCancellable {
                broadcastRegistrar.unregister(broadcastReceiver = receiver)
            }
        }
    }

    private class DownloadCompleteReceiver(
        private val emitter: ObservableEmitter<Long>,
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or extra gives -1, which is still emitted and looked up like any
            // other id.
            val downloadId =
                intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) ?: -1L
            emitter.onNext(downloadId)
        }
    }
}
