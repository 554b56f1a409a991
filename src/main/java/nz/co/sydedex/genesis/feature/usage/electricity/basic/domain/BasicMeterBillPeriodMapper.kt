/*
 * Turns domain bill-period usage into the view models the usage screen shows. Each bill-period
 * entry keeps its read type, month and year, and its two totals collapse into one value picked by
 * the chosen metric. Metadata is copied across field by field, with totalUsageTitle becoming
 * usageLegendTitle.
 */
package nz.co.sydedex.genesis.feature.usage.electricity.basic.domain

import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage

fun ElectricityBasicMeterBillPeriodUsage.BillPeriodEntry.toBillPeriodEntryViewModel(
    selectedMetric: UsageMetric
): ElectricityBasicMeterBillPeriodUsageViewModel.BillPeriodEntryViewModel =
    ElectricityBasicMeterBillPeriodUsageViewModel.BillPeriodEntryViewModel(
        readType = readType,
        monthSmall = monthSmall,
        yearSmall = yearSmall,
        totalValue = when (selectedMetric) {
            // KWH picks totalKwhValue and DOLLARS picks totalDollarValue. The picked total must
            // not be null, because the !! below throws when it is, even if the other total is set.
            UsageMetric.KWH -> totalKwhValue
            UsageMetric.DOLLARS -> totalDollarValue
        }!!
    )

fun ElectricityBasicMeterBillPeriodUsage.Metadata.toMetadataViewModel(): ElectricityBasicMeterBillPeriodUsageViewModel.Metadata =
    ElectricityBasicMeterBillPeriodUsageViewModel.Metadata(
        title = title,
        showInfoIcon = showInfoIcon,
        overlayTitle = overlayTitle,
        overlayDescription = overlayDescription,
        meterReadTitle = meterReadTitle,
        meterReadValue = meterReadValue,
        nextReadTitle = nextReadTitle,
        nextReadValue = nextReadValue,
        usageLegendTitle = totalUsageTitle,
        estimatedLegendTitle = estimatedLegendTitle,
        selectedMetric = selectedMetric,
        submitMeterReadTitle = submitMeterReadTitle,
        submitMeterReadUrl = submitMeterReadUrl,
        showSubmitMeterRead = showSubmitMeterRead,
        costIncluded = costIncluded
    )
