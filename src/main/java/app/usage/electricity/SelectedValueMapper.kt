/*
 * Builds the total or daily-average value shown in an entry summary from one section of a
 * bill-period entry, as a currency value or a power value with units.
 */
package app.usage.electricity

import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage.Section
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.ElectricityBasicMeterBillPeriodUsageViewModel

fun toCurrencyValue(section: Section, title: String) =
    section.buildCurrencyValue(title)

fun toPowerValue(
    section: Section,
    title: String,
    units: String
) = section.buildPowerValue(title, units)

/**
 * Throws NullPointerException if the sign, whole or decimal part is missing, while the power
 * builder passes its kW parts through unchecked.
 */
private fun Section.buildCurrencyValue(title: String) =
    ElectricityBasicMeterBillPeriodUsageViewModel.SelectedValueViewModel.CurrencyValue(
        title,
        currencySign!!,
        valueWhole!!,
        valueDecimal!!
    )

private fun Section.buildPowerValue(title: String, units: String) = ElectricityBasicMeterBillPeriodUsageViewModel.SelectedValueViewModel.PowerValue(title,
    units,
    kwValueWhole,
    kwValueDecimal
)
