/*
 * Adapts a cache keyed by bill download ID into one keyed by the Android download ID, and converts
 * records to and from a single text form. The adapter keeps no index on the new key: each lookup
 * reads every stored record and matches on downloadId, while writes and removals go through the
 * record's own bill download ID.
 */
package billdownload

import android.util.Base64
import app.ui.util.toMaybe
import cache.KeyedCache
import io.BillDownloadId
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.nio.ByteBuffer

/**
 * Returns an entity store that uses a [KeyedCache] of [BillDownloadId] to back it, and filters contents using the
 * corresponding Android Download ID.
 */
internal fun KeyedCache<BillDownloadId, BillDownloadRecord>.createEntityStore(): KeyedCache<Long, BillDownloadRecord> =
    object : KeyedCache<Long, BillDownloadRecord> {

        // The key argument is ignored; the record is stored under its billDownloadId, so a key
        // that differs from item.downloadId has no effect.
        override fun put(key: Long, item: BillDownloadRecord): Completable =
            this@createEntityStore.put(item.billDownloadId, item)

        // Scans all records and returns the first whose downloadId matches, or completes empty
        // when none match.
        override fun get(key: Long): Maybe<BillDownloadRecord> =
            this@createEntityStore.getAll()
                .flatMapMaybe { entities ->
                    entities.firstOrNull { it.downloadId == key }.toMaybe()
                }

        override fun getAll(keyFilter: (Long) -> Boolean): Single<List<BillDownloadRecord>> =
            this@createEntityStore.getAll().map { entities ->
                entities.filter { entity -> keyFilter(entity.downloadId) }
            }

        // When no record carries this download ID, get completes empty and the removal completes
        // without touching the backing cache.
        override fun remove(key: Long): Completable =
            get(key)
                .flatMapCompletable { entity -> this@createEntityStore.remove(entity.billDownloadId) }

        override fun clear(): Completable = this@createEntityStore.clear()
    }

// region Encoding/Decoding

internal fun Long.longToBytes(): ByteArray = ByteBuffer.allocate(Long.SIZE_BYTES).putLong(this)
    .array()

internal fun String.encodeString(): String =
    Base64.encodeToString(toByteArray(), Base64.DEFAULT)

/**
 * Eight big-endian bytes then Base64, e.g. 1L becomes 00 00 00 00 00 00 00 01 before encoding.
 */
internal fun Long.encodeLong(): String = Base64.encodeToString(longToBytes(), Base64.DEFAULT)

internal fun String.decodeString(): String = String(Base64.decode(this, Base64.DEFAULT))

/**
 * Reads the first eight decoded bytes as a big-endian long; fewer than eight throws
 * BufferUnderflowException.
 */
internal fun String.decodeLong(): Long = ByteBuffer.wrap(Base64.decode(this, Base64.DEFAULT))
    .asLongBuffer()
    .get()

/**
 * Produces "<Base64 of downloadId>|<Base64 of the ID text>"; the separator cannot clash because
 * the Base64 alphabet has no '|'.
 */
internal fun BillDownloadRecord.encodeEntity(): String =
    "${downloadId.encodeLong()}|${billDownloadId.value.encodeString()}"

/**
 * Takes the text before the first '|' as the long and after the last '|' as the ID, mirroring
 * encodeEntity.
 */
internal fun String.decodeEntity(): BillDownloadRecord =
    BillDownloadRecord(
        downloadId = substringBefore("|").decodeLong(),
        billDownloadId = BillDownloadId(substringAfterLast("|").decodeString())
    )

// endregion
