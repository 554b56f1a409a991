/*
 * Converts a MonthlyUsage response into a MonthlyUsageModel. It maps the metadata and the metric
 * string the same way as the daily and hourly mappers, and turns each usage item into a
 * MonthlyUsageEntry.
 */
package usage

import nz.co.sydedex.genesis.feature.usage.common.model.MonthlyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.MonthlyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntry.MonthlyUsageEntry
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntryTypeMapper

object MonthlyUsageMapper {

  /**
   * Throws IllegalArgumentException unless selectedMetric is "kw" or "dollar".
   */
  private fun MonthlyUsage.Metadata.toMetadata() = UsageModel.Metadata(
      selectedMetric = UsageMetricMapper.toUsageMetric(selectedMetric),
      intervalType = intervalType,
      nextPageDate = nextPageDate,
      startDate = startDate,
      endDate = endDate,
      title = title,
      tortaNoTitle = tortaNoTitle,
      hasTortaNo = hasTortaNo,
      costIncluded = costIncluded,
      showInfoIcon = showInfoIcon,
      overlayTitle = overlayTitle,
      overlayDescription = overlayDescription,
      entryDate = entryDate
  )

  /**
   * This is a member extension, so callers need with(MonthlyUsageMapper). Entries keep the order
   * of the usage list.
   */
  fun MonthlyUsage.toMonthlyUsageModel(): MonthlyUsageModel {
    val metadata = metadata.toMetadata()
    val entries = usage.map { it.toMonthlyUsageEntry() }
    return MonthlyUsageModel(metadata, entries)
  }

  /**
   * Arguments are positional, so their order must match the MonthlyUsageEntry constructor exactly;
   * swapping two fields of the same type would still compile and put values in the wrong place.
   * monthSmall is last and appears only in monthly entries.
   */
  private fun MonthlyUsage.Usage.toMonthlyUsageEntry() = MonthlyUsageEntry(
      UsageEntryTypeMapper.usageEntryTypeOf(type),
      unroundedCost,
      costNZD,
      currencySign,
      dollars,
      cents,
      kw,
      kwWhole,
      kwDecimal,
      id,
      startDate,
      endDate,
      order,
      date,
      costDisplayText,
      kwDisplayText,
      title,
      header,
      monthSmall)
}
