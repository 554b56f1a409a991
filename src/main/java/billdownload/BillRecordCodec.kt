package billdownload

/**
 * Turns a [BillDownloadRecord] into the string that is stored for it, and back.
 */
object BillRecordCodec {

    fun encode(record: BillDownloadRecord): String = record.encodeEntity()

    /** Returns null for a string that does not decode to a record. */
    fun decode(value: String): BillDownloadRecord? = runCatching { value.decodeEntity() }.getOrNull()
}
