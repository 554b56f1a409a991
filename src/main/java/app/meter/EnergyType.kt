/*
 * Names the two supply kinds that SiteViewModel matches meters against.
 */
package app.meter

enum class EnergyType {
    ELECTRICITY, GAS
}
