package app.ui.util

import java.math.BigDecimal

/**
 * Converts any string into [BigDecimal]
 * if [String] cannot be parsed then [BigDecimal.ZERO] is returned.
 */
fun String.toBigDecimalOrZero(): BigDecimal {
    // Unparsable input such as "", "1,5" or " 1" gives ZERO. That result cannot be told apart from
    // a real "0".
    return this.toBigDecimalOrNull() ?: BigDecimal.ZERO
}
