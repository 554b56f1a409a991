/*
 * Groups attributions by license, keeping licenses in the order they first appear and libraries in
 * input order.
 */
package licenses

import app.licenses.model.License
import app.licenses.model.Library
import app.licenses.model.LicenseAttribution

fun List<LicenseAttribution>.groupLibrariesByLicense(): Map<License, List<Library>> {
    return groupByLicense(this)
}

private fun groupByLicense(attributions: List<LicenseAttribution>): Map<License, List<Library>> {
    // For example, [(MIT,a),(Apache,b),(MIT,c)] becomes {MIT:[a,c], Apache:[b]}. An empty input
    // gives an empty map.
    val grouped = linkedMapOf<License, MutableList<Library>>()
    attributions.forEach { attribution ->
        grouped.getOrPut(attribution.license) { mutableListOf() }.add(attribution.library)
    }
    return grouped
}
