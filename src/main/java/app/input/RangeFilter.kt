/*
 * Accepts an edit only if the text it would produce parses as a BigDecimal within min and max
 * inclusive. The bounds may be given in either order.
 */
package app.input

import android.text.InputFilter
import android.text.Spanned
import java.math.BigDecimal

class RangeFilter(private val min: BigDecimal, private val max: BigDecimal) : InputFilter {

  override fun filter(
    source: CharSequence,
    start: Int,
    end: Int,
    dest: Spanned,
    dstart: Int,
    dend: Int
  ): CharSequence? {
    return try {
      // Splices source[start, end) over dest[dstart, dend). With dest "5", the cursor at 1 and
      // source "0", the result is "50", which is accepted for bounds 0 and 100, while "500" would
      // be rejected.
      val newVal = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end) +
        dest.subSequence(dend, dest.length)).toBigDecimalOrNull()
      if (newVal != null && isInRange(min, max, newVal)) null else ""
    } catch (nfe: NumberFormatException) {
      ""
    }
  }

  private fun isInRange(
    bound: BigDecimal,
    otherBound: BigDecimal,
    value: BigDecimal
  ): Boolean =
    if (otherBound.compareTo(bound) > 0) {
      value.compareTo(bound) >= 0 && value.compareTo(otherBound) <= 0
    } else {
      value.compareTo(otherBound) >= 0 && value.compareTo(bound) <= 0
    }
}
