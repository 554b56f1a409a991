/*
 * Lists the two units, DOLLAR and KWH, that a price can be given in.
 */
package app.pricing

enum class PriceUnit {
    DOLLAR, KWH
}
