/*
 * Builds currency and unit texts with BaselineSpan on the sign and decimals, or on the decimals
 * and units; malformed input falls back to unstyled text.
 */
package app.energy.unit

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

/**
 * Builds the currency and unit texts whose sign and decimals sit on a lowered baseline.
 */
object CurrencySpans {

	/**
	 * An empty string, or one without ".", throws on substring or parts[1] and falls back to plain
	 * text.
	 */
	fun formatCurrency(displayString: String): Spannable = try {
		val currencySign = displayString.take(1)
		val parts = displayString.substring(1).split(".")
		buildCurrency(currencySign, parts[0], parts[1])
	} catch (e: Exception) {
		SpannableString.valueOf(displayString)
	}

	fun buildCurrency(currencySign: String, wholePart: String, decimalPart: String): Spannable {
		return SpannableString.valueOf("$currencySign$wholePart.$decimalPart").apply {
			setSpan(BaselineSpan(), 0, currencySign.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
			// For "$12.34" the span starts at 6 - 1 - 2 = 3, so it covers ".34", dot included.
			setSpan(BaselineSpan(), length - 1 - decimalPart.length, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		}
	}

	fun formatUnits(displayString: String): Spannable = try {
		val splitUnits = displayString.split(" ")
		val wholeNumbers = (splitUnits[0]).split(".")
		buildUnits(wholeNumbers[0], wholeNumbers[1], splitUnits[1])
	} catch (e: Exception) {
		SpannableString.valueOf(displayString)
	}

	fun buildUnits(wholePart: String, decimalPart: String, units: String): Spannable {
		return SpannableString.valueOf("$wholePart.$decimalPart $units").apply {
			// For "12.5 kWh" the start is 8 - 1 - 5 = 2, so ".5 kWh" is styled.
			setSpan(BaselineSpan(), length - 1 - (decimalPart.length + 1 + units.length), length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		}
	}
}
