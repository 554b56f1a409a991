/*
 * Converts one bill section and a caller-chosen title into a currency total or a units total for
 * the usage summary, with each public function only delegating to a private builder.
 */
package app.usage5

import app.usage.billing.NaturalPriroRo
import app.usage.billing.UsageTotal

fun dollarTotal(section: NaturalPriroRo.BillSection, title: String): UsageTotal.Currency = buildDollarTotal(section, title)

fun kwhTotal(section: NaturalPriroRo.BillSection, title: String, units: String): UsageTotal.Units = buildKwhTotal(section, title, units)

/**
 * Throws if the section lacks its currency sign, whole value or decimal value.
 */
private fun buildDollarTotal(section: NaturalPriroRo.BillSection, title: String): UsageTotal.Currency =
    UsageTotal.Currency(title, section.currencySign!!, section.valueWhole!!, section.valueDecimal!!)

private fun buildKwhTotal(section: NaturalPriroRo.BillSection, title: String, units: String): UsageTotal.Units =
    UsageTotal.Units(title, units, section.kwValueWhole, section.kwValueDecimal)
