package app.usage.billing

/**
 * A usage total as the natural gas chart shows it: in dollars or in units. The parts are passed on
 * in constructor order (first, second, third) to CurrencySpans: buildCurrency(dollars, symbol,
 * cents) takes them as sign, whole and decimal, and buildUnits(symbol, cents, dollars) as whole,
 * decimal and units.
 */
sealed class UsageTotal(val label: String) {

    class Currency(label: String, val dollars: String, val symbol: String, val cents: String) : UsageTotal(label)

    class Units(label: String, val dollars: String, val symbol: String, val cents: String) : UsageTotal(label)
}
