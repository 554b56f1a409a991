/*
 * Prepends a row of icons, given as drawable resource ids, to a TextView's text by attaching
 * IconListSpan to a single leading space.
 */
package app.energy.unit

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import app.ui.util.viewDpToPxInt
import java.util.Locale

fun TextView.prependIcons(
		iconIds: List<Int>,
		iconSizePx: Int = viewDpToPxInt(16),
		paddingBeforeTextPx: Int = viewDpToPxInt(4),
		interIconPaddingPx: Int = viewDpToPxInt(1),
		isAllCaps: Boolean = false
) {

	// Caps on the view is turned off; with isAllCaps the uppercasing is done on the text instead,
	// which drops any spans that text carried.
	setAllCaps(false)

	val formattedText = if (isAllCaps) text.toString().uppercase(Locale.getDefault()) else text

	val spannableStringBuilder = SpannableStringBuilder()

	val iconDrawables = iconIds.map { context.getDrawable(it)!! }

	spannableStringBuilder.append(
			" ", IconListSpan(
			iconDrawables,
			iconSizePx = iconSizePx,
			paddingBeforeTextPx = paddingBeforeTextPx,
			interIconPaddingPx = interIconPaddingPx
	),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
	)

	spannableStringBuilder.append(formattedText)

	text = spannableStringBuilder
}
