/*
 * Stores bill download records in SharedPreferences, one string entry per bill id, encoded with
 * BillRecordCodec. Each operation is wrapped in a Completable, Single or Maybe, so the preferences
 * are read or written only on subscription. getAll scans every entry in the preferences file and
 * applies the key filter to each decoded record's bill id.
 */
package billdownload

import android.content.SharedPreferences
import androidx.core.content.edit
import cache.KeyedCache
import io.BillDownloadId
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class SharedPrefsBillStore(
    private val sharedPrefs: SharedPreferences,
) : KeyedCache<BillDownloadId, BillDownloadRecord> {

    override fun put(
        key: BillDownloadId,
        item: BillDownloadRecord
    ): Completable = Completable.fromAction {
        // androidx edit defaults to apply, so the write is committed to disk asynchronously after
        // the Completable finishes.
        sharedPrefs.edit {
            putString(key.value, BillRecordCodec.encode(item))
        }
    }

    override fun getAll(keyFilter: (BillDownloadId) -> Boolean): Single<List<BillDownloadRecord>> {
        return Single.fromCallable {
            val all: MutableList<BillDownloadRecord> = mutableListOf<BillDownloadRecord>()
            // Entries that are not strings or cannot be decoded are skipped
            for (value in sharedPrefs.all.values) {
                val record = if (value is String) BillRecordCodec.decode(value) else null
                if (record != null) {
                    all.add(record)
                }
            }
            // The filter sees the bill id stored inside the record, not the preference key it was
            // saved under.
            all.filter { keyFilter(it.billDownloadId) }
        }
    }

    override fun get(key: BillDownloadId): Maybe<BillDownloadRecord> {
        return Maybe.create { emitter ->
            val json = sharedPrefs.getString(key.value, null)
            // A value that fails to decode is treated like a missing key, and the Maybe completes
            // empty.
            val rec = json?.let { BillRecordCodec.decode(it) }
            if (rec != null) emitter.onSuccess(rec)
            else emitter.onComplete()
        }
    }

    override fun remove(key: BillDownloadId): Completable =
        Completable.fromAction {
            sharedPrefs.edit { remove(key.value) }
        }

    override fun clear(): Completable =
        Completable.fromAction { sharedPrefs.edit { clear() } }

}
