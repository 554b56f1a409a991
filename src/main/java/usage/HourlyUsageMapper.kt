/*
 * Converts an HourlyUsage response into an HourlyUsageModel. The metadata is copied field by
 * field, with the metric string mapped to a UsageMetric. Each usage item becomes an
 * HourlyUsageEntry whose type goes through UsageEntryTypeMapper.
 */
package usage

import nz.co.sydedex.genesis.feature.usage.common.model.HourlyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.HourlyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntry.HourlyUsageEntry
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntryTypeMapper

object HourlyUsageMapper {

  /**
   * This is a member extension, so callers need the object as receiver, for example
   * with(HourlyUsageMapper). Entries keep the order of the usage list.
   */
  fun HourlyUsage.toHourlyUsageModel(): HourlyUsageModel {
    val metadata = metadata.toMetadata()
    val entries = usage.map { it.toHourlyUsageEntry() }
    return HourlyUsageModel(metadata, entries)
  }

  /**
   * Throws IllegalArgumentException unless selectedMetric is "kw" or "dollar", which aborts the
   * whole conversion.
   */
  private fun HourlyUsage.Metadata.toMetadata() = UsageModel.Metadata(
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
   * Carries the same fields as the daily entry, plus hour.
   */
  private fun HourlyUsage.Usage.toHourlyUsageEntry() = HourlyUsageEntry(
      type = UsageEntryTypeMapper.usageEntryTypeOf(type),
      unroundedCost = unroundedCost,
      costNZD = costNZD,
      currencySign = currencySign,
      dollars = dollars,
      cents = cents,
      kw = kw,
      kwWhole = kwWhole,
      kwDecimal = kwDecimal,
      id = id,
      startDate = startDate,
      endDate = endDate,
      order = order,
      date = date,
      costDisplayText = costDisplayText,
      kwDisplayText = kwDisplayText,
      title = title,
      header = header,
      hour = hour,
      weekDayTiny = weekDayTiny,
      isBusinessDay = isBusinessDay,
      day = day,
      subTitle = subTitle
  )
}
