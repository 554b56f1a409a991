/*
 * Maps each supply type to its icon drawable, and formats a number to two decimals with the unit's
 * sign in front for dollars and after it for kWh.
 */
package app.billperiod

import android.text.Spannable
import android.text.SpannableString
import java.text.DecimalFormat
import resources.R.drawable as ResDrawable
internal fun SupplyType2.getSupplyTypeResId() = when (this) {
    SupplyType2.ELECTRICITY -> ResDrawable.ic_electricity
    SupplyType2.NATURAL_GAS -> ResDrawable.ic_natural_gas
    SupplyType2.LPG -> ResDrawable.ic_lpg
}

internal fun EnergyUnit.formatWithUnit(value: Double): Spannable {
    val decimalFormat = DecimalFormat("0.00")
    val valueString = decimalFormat.format(value)

    return when (this) {
        EnergyUnit.Dollar -> SpannableString.valueOf(currentSign + valueString)
        // For example, 3.5 in a dot-decimal locale becomes "3.50kWh", with no space.
        EnergyUnit.KWH -> SpannableString.valueOf(valueString + currentSign)
    }
}
