/*
 * Converts a DailyUsage response into a DailyUsageModel. The metadata is copied field by field,
 * with the metric string mapped to a UsageMetric. Each usage item becomes a DailyUsageEntry whose
 * type goes through UsageEntryTypeMapper.
 */
package usage

import nz.co.sydedex.genesis.feature.usage.common.model.DailyUsage
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.DailyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntry.DailyUsageEntry
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntryTypeMapper

object DailyUsageMapper {

  /**
   * This is a member extension, so callers need the object as receiver, for example
   * with(DailyUsageMapper). Entries keep the order of the usage list.
   */
  fun DailyUsage.toDailyUsageModel(): DailyUsageModel {
    val metadata = metadata.toMetadata()
    val entries = this.usage.map { it.toDailyUsageEntry() }
    return DailyUsageModel(metadata, entries)
  }

  /**
   * Throws IllegalArgumentException unless selectedMetric is "kw" or "dollar", so one bad value
   * fails the whole conversion.
   */
  private fun DailyUsage.Metadata.toMetadata() = UsageModel.Metadata(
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
   * Named arguments bind each field to the matching parameter; unlike the hourly entry, it carries
   * no hour.
   */
  private fun DailyUsage.Usage.toDailyUsageEntry() = DailyUsageEntry(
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
      weekDayTiny = weekDayTiny,
      isBusinessDay = isBusinessDay,
      day = day,
      subTitle = subTitle
  )
}
