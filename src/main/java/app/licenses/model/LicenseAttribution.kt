/*
 * Links one Library to one License for attribution.
 */
package app.licenses.model

data class LicenseAttribution(val library: Library, val license: License)
