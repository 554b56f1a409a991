package billdownload

import android.util.Base64
import app.ui.util.toMaybe
import cache.KeyedCache
import io.BillDownloadId
import nb.b_2
import nb.g_2
import nb.r_2
import java.nio.ByteBuffer

/**
 * Returns an entity store that uses a [KeyedCache] of [BillDownloadId] to back it, and filters contents using the
 * corresponding Android Download ID.
 */
internal fun KeyedCache<BillDownloadId, BillDownloadEntity>.createEntityStore(): KeyedCache<Long, BillDownloadEntity> =
    object : KeyedCache<Long, BillDownloadEntity> {

        // The key argument is ignored; the backing cache stores by item.billDownloadId.
        override fun put(key: Long, item: BillDownloadEntity): b_2 =
            this@createEntityStore.put(item.billDownloadId, item)

        // Scans every entity; if several share the Android ID, the first one wins.
        override fun get(key: Long): g_2<BillDownloadEntity> =
            this@createEntityStore.getAll()
                .n { entities ->
                    entities.firstOrNull { it.androidDownloadId == key }.toMaybe()
                }

        override fun getAll(keyFilter: (Long) -> Boolean): r_2<List<BillDownloadEntity>> =
            this@createEntityStore.getAll().q { entities ->
                entities.filter { entity -> keyFilter(entity.androidDownloadId) }
            }

        // Removes by the bill download ID of the matched entity; an unknown Android ID removes
        // nothing.
        override fun remove(key: Long): b_2 =
            get(key)
                .g { entity -> this@createEntityStore.remove(entity.billDownloadId) }
                .l()

        override fun clear(): b_2 = this@createEntityStore.clear()
    }

// region Encoding/Decoding

internal fun Long.longToBytes(): ByteArray = ByteBuffer.allocate(Long.SIZE_BYTES).putLong(this)
    .array()

/**
 * DEFAULT output wraps long input and ends with a newline.
 */
internal fun String.encodeString(): String =
    Base64.encodeToString(toByteArray(), Base64.DEFAULT)

/**
 * 1L becomes eight big-endian bytes 00…01, encoded as "AAAAAAAAAAE=" plus that newline.
 */
internal fun Long.encodeLong(): String = Base64.encodeToString(longToBytes(), Base64.DEFAULT)

internal fun String.decodeString(): String = String(Base64.decode(this, Base64.DEFAULT))

/**
 * Input that decodes to fewer than eight bytes throws instead of returning a value.
 */
internal fun String.decodeLong(): Long = ByteBuffer.wrap(Base64.decode(this, Base64.DEFAULT))
    .asLongBuffer()
    .get()

/**
 * Base64 never produces '|', so it separates the two fields unambiguously.
 */
internal fun BillDownloadEntity.encodeEntity(): String =
    "${androidDownloadId.encodeLong()}|${billDownloadId.value.encodeString()}"

internal fun String.decodeEntity(): BillDownloadEntity =
    BillDownloadEntity(
        androidDownloadId = substringBefore("|").decodeLong(),
        billDownloadId = BillDownloadId(substringAfterLast("|").decodeString())
    )

// endregion
