package bytestring.util

import bytestring.util.Buffer
import okio.ByteString

internal val HEX_DIGIT_CHARS = charArrayOf(
  '0', '1', '2', '3', '4', '5', '6', '7',
  '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
)

internal fun ByteArray.utf8Size(codePointCount: Int): Int {
  return utf8CodePointsToLength(codePointCount)
}

/**
 * '\n' and '\r' are allowed; other C0 controls, DEL, C1 controls and U+FFFD are rejected.
 */
private fun isInvalidCodePoint(cp: Int): Boolean =
  (cp != '\n'.code && cp != '\r'.code && cp in 0x0..0x1f || cp in 0x7f..0x9f || cp == 0xfffd)

/**
 * Continuation bytes have the form 10xxxxxx.
 */
private fun isContinuation(b: Byte): Boolean = (b.toInt() and 0xc0) == 0x80

/**
 * Returns the number of UTF-16 chars taken by the first [codePointCount] code points of these
 * UTF-8 bytes, or by all of them if there are fewer. Returns -1 if a code point before that is
 * malformed, a control character other than '\n' or '\r', or U+FFFD.
 */
private fun ByteArray.utf8CodePointsToLength(codePointCount: Int): Int {
  var i = 0
  var utf16Length = 0
  var codePoints = 0
  while (i < size) {
    // Checked before reading, so a count of 0 returns 0; running out of bytes first returns the
    // length so far.
    if (codePoints == codePointCount) {
      return utf16Length
    }

    val b0 = this[i].toInt()
    val codePoint: Int
    val codePointBytes: Int
    val min: Int

    when {
      b0 >= 0 -> {
        // 0xxxxxxx.
        codePoint = b0
        codePointBytes = 1
        min = -0x1
      }
      // b0 is sign-extended, so a byte 110xxxxx shifted right by 5 gives -2.
      b0 shr 5 == -2 -> {
        // 110xxxxx 10xxxxxx.
        if (size <= i + 1 || !isContinuation(this[i + 1])) return -1
        // The constant cancels the marker bits and the sign extension of both bytes. For example,
        // C3 A9 gives 0xE9.
        codePoint = this[i + 1].toInt() xor
          0xf80 xor
          (b0 shl 6)
        codePointBytes = 2
        min = 0x80
      }
      b0 shr 4 == -2 -> {
        // 1110xxxx 10xxxxxx 10xxxxxx.
        if (size <= i + 2 || !isContinuation(this[i + 1]) || !isContinuation(this[i + 2])) return -1
        codePoint = this[i + 2].toInt() xor
          0xfffe1f80.toInt() xor
          (this[i + 1].toInt() shl 6) xor
          (b0 shl 12)
        codePointBytes = 3
        min = 0x800
      }
      b0 shr 3 == -2 -> {
        // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx.
        if (size <= i + 3 ||
          !isContinuation(this[i + 1]) ||
          !isContinuation(this[i + 2]) ||
          !isContinuation(this[i + 3])
        ) return -1
        codePoint = this[i + 3].toInt() xor
          0x381f80 xor
          (this[i + 2].toInt() shl 6) xor
          (this[i + 1].toInt() shl 12) xor
          (b0 shl 18)
        min = 0x10000
        codePointBytes = 4
      }
      else -> {
        // We expected the first byte of a code point but got something else.
        return -1
      }
    }

    when {
      codePoint > 0x10ffff ||
        codePoint in 0xd800..0xdfff -> return -1 // Reject surrogates.
      // For example, C0 80 decodes to 0, which is below the 2-byte minimum of 0x80.
      codePoint < min -> return -1 // Reject over-long code points.
    }

    // Reject control characters other than '\n' and '\r', and U+FFFD.
    if (isInvalidCodePoint(codePoint)) return -1
    // Code points from 0x10000 up need a surrogate pair, which is 2 UTF-16 chars.
    utf16Length += if (codePoint < 0x10000) 1 else 2

    i += codePointBytes
    codePoints++
  }

  return utf16Length
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun ByteString.writeTo(buffer: Buffer, offset: Int, byteCount: Int) {
  buffer.write(data, offset, byteCount)
}

/**
 * Accepts both cases, so 'b' and 'B' both give 11.
 */
internal fun parseHexDigit(c: Char): Int {
  return when (c) {
    in '0'..'9' -> c - '0'
    in 'a'..'f' -> c - 'a' + 10
    in 'A'..'F' -> c - 'A' + 10
    else -> throw IllegalArgumentException("Unexpected hex digit: $c")
  }
}
