package app.encoding

object StringBytes {

    /**
     * Concatenates strings into a single byte block, one byte per char.
     * Chars above 0xFF are truncated to their low byte, so only Latin-1 text survives intact.
     */
    fun concatenateToBytes(strings: Array<String>): ByteArray {
        // Size is the total char count, since each char becomes exactly one byte; empty input
        // yields an empty array.
        val result = ByteArray(strings.sumOf { it.length })

        var offset = 0

        strings.forEach { string ->
            string.forEachIndexed { index, char ->
                result[offset + index] = char.code.toByte()
            }
            offset += string.length
        }

        return result
    }

}
