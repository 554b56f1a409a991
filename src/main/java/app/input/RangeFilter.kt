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
      val newVal = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end) +
        dest.subSequence(dend, dest.length)).toBigDecimalOrNull()
      // Unparseable text, such as a lone "-" in an empty field, is dropped.
      if (newVal != null && isInRange(min, max, newVal)) null else ""
    } catch (nfe: NumberFormatException) {
      ""
    }
  }

  /**
   * The bounds may come in either order, and both ends count as inside.
   */
  private fun isInRange(
    a: BigDecimal,
    b: BigDecimal,
    c: BigDecimal
  ): Boolean =
    if (b.compareTo(a) > 0) {
      c.compareTo(a) >= 0 && c.compareTo(b) <= 0
    } else {
      c.compareTo(b) >= 0 && c.compareTo(a) <= 0
    }
}
