/*
 * Pairs each energy unit with a lowercase code and its display sign.
 */
package app.billperiod

enum class EnergyUnit(val currentUnit: String, val currentSign: String) {
    Dollar("nzd", "$"),
    KWH("kwh", "kWh")
}
