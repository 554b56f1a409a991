/*
 * Turns usage entries of the daily, hourly and monthly kinds into two view models: a
 * selected-value item for the bar detail and a chart point. In both, usePowerUnits picks the kW
 * figures over the cost figures, and each branch marks the entry as having TortaNo when its type
 * is TORTANO. The `when` covers all three entry kinds without an else branch.
 */
package nz.co.sydedex.genesis.feature.usage.common.model

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import usage.SelectedValueViewModel
import usage.UsageEntryViewModel

fun UsageModel.UsageEntry.toUsageBarItem(index: Int, usePowerUnits: Boolean): SelectedValueViewModel {
    // The chosen display text is forced with !! below, so a null text for the selected unit throws
    // a NullPointerException.
    val value = if (usePowerUnits) kwDisplayText else costDisplayText
    return when(this){
        is UsageModel.UsageEntry.DailyUsageEntry -> {
            SelectedValueViewModel(
                index = index,
                title = title,
                subtitle = subTitle,
                header = header,
                hasTortaNo = type == UsageModel.UsageEntryType.TORTANO,
                displayValue = value!!,
                usePowerUnits = usePowerUnits
            )
        }
        is UsageModel.UsageEntry.HourlyUsageEntry -> {
            SelectedValueViewModel(
                index = index,
                title = title,
                subtitle = subTitle,
                header = header,
                hasTortaNo = type == UsageModel.UsageEntryType.TORTANO,
                displayValue = value!!,
                usePowerUnits = usePowerUnits)
        }
        is UsageModel.UsageEntry.MonthlyUsageEntry -> {
            // Monthly items always get a null subtitle, unlike the daily and hourly branches.
            SelectedValueViewModel(
                index = index,
                title = title,
                subtitle = null,
                header = header,
                hasTortaNo = type == UsageModel.UsageEntryType.TORTANO,
                displayValue = value!!,
                usePowerUnits = usePowerUnits)
        }
    }
}


fun UsageModel.UsageEntry.toUsagePoint(usePowerUnits: Boolean): UsageEntryViewModel {
    // The chart plots kw or the unrounded cost, while the bar item shows preformatted text, so
    // plotted heights keep full precision.
    val amount = if(usePowerUnits) kw else unroundedCost
    return when(this){
        is UsageModel.UsageEntry.HourlyUsageEntry -> {
            // Spaces are stripped from the hour label, so "3 PM" becomes "3PM".
            UsageEntryViewModel(
                value = amount!!,
                hasTortaNo = type == UsageModel.UsageEntryType.TORTANO ,
                primaryLabel = weekDayTiny,
                secondaryLabel = hour.replace(" ", "")
            )
        }
        is UsageModel.UsageEntry.DailyUsageEntry -> {
            UsageEntryViewModel(
                value = amount!!,
                hasTortaNo = type == UsageModel.UsageEntryType.TORTANO ,
                primaryLabel = day,
                secondaryLabel = weekDayTiny
            )
        }
        is UsageModel.UsageEntry.MonthlyUsageEntry -> {
            // Label with the year and the month below it; only the month if the date can't be parsed
            val year = try {
                val c = GregorianCalendar()
                // Only a yyyy-MM-dd pattern is read, and a parse failure throws, which the catch
                // below turns into a missing year.
                val dt: Date = SimpleDateFormat("yyyy-MM-dd").parse(date)
                c.timeInMillis = dt.time
                c.get(Calendar.YEAR).toString()
            }catch ( ex :Exception){
                // Any exception here, not just a parse error, leaves the year null.
                null
            }
            // If the year parsed, it goes first with the month below it; otherwise the month goes
            // first and there is no second label.
            UsageEntryViewModel(
                value = amount!!,
                hasTortaNo = type == UsageModel.UsageEntryType.TORTANO ,
                primaryLabel = year ?: monthSmall,
                secondaryLabel = if(year!= null) monthSmall else null
            )
        }
    }
}
