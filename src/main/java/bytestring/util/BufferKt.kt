package bytestring.util

import bytestring.util.Buffer
import okio.Options
import okio.Segment

val HEX_DIGIT_BYTES: ByteArray = "0123456789abcdef".toByteArray()

@Suppress("NOTHING_TO_INLINE")
internal inline fun rangeEquals(
  segment: Segment,
  segmentPos: Int,
  bytes: ByteArray,
  bytesOffset: Int,
  bytesLimit: Int,
): Boolean {
  // Compares bytes[bytesOffset until bytesLimit] with the buffer from segmentPos, following next
  // across segments. There is no end-of-buffer check, so the caller must ensure enough bytes
  // remain.
  var s = segment
  var pos = segmentPos
  var limit = s.limit
  var data = s.data

  var i = bytesOffset
  while (i < bytesLimit) {
    if (pos == limit) {
      s = s.next!!
      data = s.data
      pos = s.pos
      limit = s.limit
    }

    if (data[pos] != bytes[i]) {
      return false
    }

    pos++
    i++
  }

  return true
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun Buffer.readUtf8Line(newline: Long): String {
  // newline is the index of '\n'. For "ab\r\n", newline is 3, the result is "ab" and 4 bytes are
  // consumed. newline > 0 avoids reading index -1.
  return if (newline > 0 && this[newline - 1] == '\r'.toByte()) {
    // Read everything until '\r\n', then skip the '\r\n'.
    val result = readUtf8(newline - 1L)
    skip(2L)
    result
  } else {
    // Read everything until '\n', then skip the '\n'.
    val result = readUtf8(newline)
    skip(1L)
    result
  }
}

/**
 * Walks the trie of [options] over the bytes of this buffer and returns the index of the matched
 * option. When the bytes stop matching, returns the last prefix index passed on the way (-1 if
 * none). When the buffer runs out first, returns -2 if [selectTruncated] is set.
 */
internal fun Buffer.selectPrefix(options: Options, selectTruncated: Boolean = false): Int {
  val head = head
    ?: return if (selectTruncated) -2 else -1

  var s: Segment? = head
  var data = s!!.data
  var pos = s.pos
  var limit = s.limit

  val trie = options.trie
  var triePos = 0

  var prefixIndex = -1

  navigateTrie@ while (true) {
    // Each node starts with scanOrSelect. A negative value means scan that many bytes, and a
    // positive value means select among that many bytes. It is followed by the node's prefix
    // index, or -1.
    val scanOrSelect = trie[triePos++]

    val possiblePrefixIndex = trie[triePos++]
    if (possiblePrefixIndex != -1) {
      prefixIndex = possiblePrefixIndex
    }

    // null means the previous step consumed the last byte; this node's prefix index is already
    // recorded.
    if (s == null) {
      break@navigateTrie
    }

    val nextStep: Int

    if (scanOrSelect < 0) {
      // Scan: take multiple bytes from the buffer and the trie, and make sure we match.
      val scanByteCount = -1 * scanOrSelect
      val trieLimit = triePos + scanByteCount
      while (true) {
        val byte = data[pos++].toInt() and 0xff
        if (byte != trie[triePos++]) {
          // Mismatch: fall back to the last prefix seen.
          return prefixIndex
        }
        val scanComplete = triePos == trieLimit
        if (pos == limit) {
          s = s!!.next!!
          pos = s.pos
          data = s.data
          limit = s.limit
          // Segments form a circular list, so coming back to head means the buffer is exhausted.
          if (s === head) {
            if (!scanComplete) {
              // The buffer ended in the middle of the scan.
              break@navigateTrie
            }
            s = null // No more segments! The next trie node will be our last.
          }
        }
        if (scanComplete) {
          nextStep = trie[triePos]
          break
        }
      }
    } else {
      // Select: read a byte from the buffer, and search for it in the trie.
      val byte = data[pos++].toInt() and 0xff // Bytes in a trie are unsigned!
      val selectLimit = triePos + scanOrSelect

      while (true) {
        if (triePos == selectLimit) {
          // No choice matches: fall back to the last prefix seen.
          return prefixIndex
        }
        if (byte == trie[triePos]) {
          // The next-step table follows the candidate bytes, so the match at triePos pairs with
          // trie[triePos + scanOrSelect].
          nextStep = trie[triePos + scanOrSelect]
          break
        }
        triePos++
      }

      if (pos == limit) {
        // pos has reached the end of the segment, so jump to the next one.
        s = s.next!!
        pos = s.pos
        data = s.data
        limit = s.limit

        if (s === head) {
          // Match the node following this select.
          s = null
        }
      }
    }

    // A non-negative step is a matched option index; a negative one is the negated trie position
    // of the next node.
    if (nextStep >= 0) {
      return nextStep
    }
    triePos = -1 * nextStep // keep navigating trie in outer loop.
  }

  // Reached only when the buffer ended before the walk finished.
  return if (selectTruncated) -2 else prefixIndex
}
