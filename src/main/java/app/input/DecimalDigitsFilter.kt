/*
 * Input filter that limits digits after the first '.' or ',' to decimalDigits and blocks a second
 * separator. Returning null accepts the edit; returning "" rejects it.
 */
package app.input

import android.text.InputFilter
import android.text.Spanned

class DecimalDigitsFilter(private val decimalDigits: Int) : InputFilter {

  override fun filter(
    source: CharSequence,
    start: Int,
    end: Int,
    dest: Spanned,
    dstart: Int,
    dend: Int
  ): CharSequence? {
    val indexOfPoint = dest
      .indexOfFirst {
        it == '.' || it == ','
      }
      .takeIf { it >= 0 }

    return when {
      indexOfPoint == null -> null
      source == "." || source == "," -> ""
      dend <= indexOfPoint -> null
      // dest.length - indexOfPoint is the fraction digit count plus one. With decimalDigits 2,
      // "1.2" gives 2 and accepts; "1.25" gives 3 and rejects.
      dest.length - indexOfPoint <= decimalDigits -> null
      else -> ""
    }
  }

}
