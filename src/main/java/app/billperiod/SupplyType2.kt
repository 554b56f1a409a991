/*
 * Lists the three supply types, each with a camel-case string name.
 */
package app.billperiod

enum class SupplyType2(val typeName: String) {
    ELECTRICITY("electricity"),
    NATURAL_GAS("naturalGas"),
    LPG("lpg")
}
